/*
 * Gathers app-wide configuration for the fortune app as constants and helpers on the companion of
 * an abstract holder: build flags, API hosts, item codes, Japanese user-facing messages, and menu
 * and list data. URL helpers build their results from these constants. The forDebug flag, through
 * the Boolean.then extension paired with the elvis operator, picks between development and
 * production variants. A few members are vars, so any code that writes them changes the value
 * every reader sees.
 */
package jp.co.jalralio.ruge

import android.graphics.Point

/**
 * Declared abstract with no instance members, so everything is reached through the companion, as
 * in Prefix.fortuneApiUrl().
 */
abstract class Prefix {
    companion object {
        const val packageName = "jp.co.jalralio.ruge"    //パッケージ名
        const val skipReleasedCheck = false  //リリースチェックをスキップするか
        /**
         * Read by fortuneApiUrl, resultUrl and newAppInfoGeneratorUrl; setting it to true switches
         * each of them to its test host or test flag.
         */
        const val forDebug = false  //デバッグ用の設定を使うか
        const val skipPurchase = false  //購入処理をスキップするか
        const val skipMonthlyContractStatusCheck = false  //月額課金のステータスチェックをスキップするか
        const val monthlyContractPurchaseId = "jp.co.jalralio.ruge.monthly"   //アプリ内で月額課金をするもの
        const val developmentDomain = "api-test-new.vendor.example"  //デバッグ用のURLドメイン
        const val productionDomain = "app-api.vendor.example"  //リリース用のURLドメイン

        const val fortuneAppNaviUrl = "https://app.vendor.example/osusume/osusumes"
        const val iconAdDataUrl = "https://app.vendor.example/AppManager/apps/sort/recent?os=android&num=15"
        /**
         * The template is resolved at compile time, so the query ends in
         * packagename=jp.co.jalralio.ruge.
         */
        const val appManagerDataUrl = "https://app.vendor.example/AppManager/apps/show?packagename=$packageName"
        const val inquiryAddress = "support@vendor.example"

        const val fortuneApiAuthId = "YOUR_API_AUTH_ID"
        const val fortuneApiAuthPassword = "YOUR_API_AUTH_PASSWORD"

        const val projectName = "RugeFortune" //メールのタイトルやweb広告リンクで使う
        const val gcmSenderId = "YOUR_GCM_SENDER_ID"
        const val gcmAddTermUrl = "https://app.vendor.example/GCMServer/register"
        const val appCode = "RGE"
        const val onayamiAppCode = "RGN"
        const val appName = "色相霊視占い"
        const val appType = 2
        const val basicFortuneItemcd1 = "UG007100"
        const val basicFortuneItemcd2 = "UG007200"
        const val dailyFortuneItemcd = "UG007000"
        /**
         * Holds the same code as dailyFortuneItemcd but is a separate constant, so changing one
         * leaves the other as it is.
         */
        const val slideDailyFortuneItemcd = "UG007000"
        const val externalAppCode = "ugruge"
        /**
         * Ends in '?', so callers append only the query parameters; the sub-menu URL below ends
         * the same way.
         */
        const val concourseResultApiUrl = "https://partner-a.example/api/ugruge/Fortune.php?"
        const val concourseResultSubMenuApiUrl = "https://partner-a.example/api/ugruge/Fortune.SubMenu.php?"
        const val lineDefaultDisplayWidth = 568
        const val partlyMaxIndexNumber = 3
        const val isRecommendMessage = "いつもご利用誠にありがとうございます。こちらの鑑定は「★５のレビュー」を頂くことで、無料開放される特別メニューとなっております。"
        const val isReviewdMainMessage = "レビューのお願い"
        const val connectionErrorMainMessage = "サーバーとの通信に失敗しました。"
        const val connectionErrorSubMessage = "通信環境をお確かめ下さい。"
        const val preResultProfileNothingMainMessage = "プロフィールが登録されていません。"
        const val preResultProfileNothingSubMessage = "OKを押すとプロフィール登録画面へ移動します。"
        const val preResultProfileShortageMainMessage = "プロフィール情報が不足しています。"
        const val preResultProfileShortageSubMessage = "このメニューは二人用メニューです。自分と相手のプロフィールを入力してください。「OK」を押すとプロフィール登録画面へ移動します。"
        /**
         * Spells out the project name literally instead of using projectName, so the two must be
         * edited together.
         */
        const val mailTitle = "問い合わせ：RugeFortune"
        /**
         * The <description> marker is literal text; nothing in this constant substitutes a value
         * for it.
         */
        const val mailBody = "平素は色相霊視占いをご愛顧いただき誠にありがとうございます。\n以下お問い合わせ内容をご記述の上、送信ボタンを押していただけますようお願いいたします。\n\n◆端末情報：<description>\n◆メニュー名：\n◆お名前：\n◆お問い合わせ内容：\n\n\n"
        const val divinationIntroduction1 = ""
        const val divinationIntroduction2 = ""
        const val divinationIntroduction3 = ""
        const val fortuneTellerText1 = "豊かな自然に囲まれ、幼少期から神様の存在を感じて育つ。\n人の「色」が見える不思議を感じ、自らが「色」に救われた経験を通して、「色の力」を伝える為に完全紹介予約制のコンサルティングサロンを主宰。お客様のリピーター率は100％（※2017年9月～2021年2月現在　サンプル調査会社調べ）。丁寧で的確なアドバイスに定評がある。\n \nカラーセラピーにより心（内面）の色を探り、色の力を味方にする。さらに自分を輝かせる外面の色を演出し、お客様が自信をもって行動できるように背中をおす。経営者や理事の講演会、周年パーティのカラーコーディネート、著作本表紙のアドバイス等実績多数。常に内面と外面の両方からサポートしている。\n \nカラーセラピスト、コンサルタントの活動を続け、色と占いの親和性を実感する中、神様から与えられたお役目との啓示を受けたことで占いを本格化。電話占い「ソラ」にて活躍中。\n \n常に心に寄り添い、タロットカード、占星術、カラーセラピーを通して悩みを解決し、安堵と幸福に溢れた未来に導いている。お客様からの嬉しい声が後を絶たない。\n\n電話占い公式サイト\nhttps://advisors.partner-c.example/adviser.html?adviser=0000001"
        const val fortuneTellerText2 = "あなたと繋がる幸運を頂きましたことに感謝します。\n色のパワーの活用が古代エジプト、ギリシャで始まったのは今から数千年前。遥か昔のいにしえの時代から、人は色のエネルギーの集合体と考えられていました。\n \n今回初めて、色のエッセンスを最大限に織り込んだ占いをお届けします。\nあなたが今この瞬間に直感で選ぶ色は、あなたの心の中を映す鏡。あなたの潜在意識、魂が求める本当の幸せが映し出されています。魂の欲求がわかれば、思い描く輝く未来に向かって進む道筋が見えてきます。\n \n壮大な宇宙の中で、一人しか存在しないあなた。\nご自身の運勢を知っていただき、恋愛、結婚、家族、仕事、人間関係等これからの人生をご一緒にみてまいりましょう。\n \n「色と占いの融合」による「色の魔法」を体感し、幸せの鍵を受け取っていただきたいです。\n光り輝く色はあなたそのもの。豊かな音色が重なり、素晴らしいハーモニーが響く虹色の未来へ。\nあなたの人生が幸せに満ち溢れますよう、心を込めて「真実の言葉」をお届けします。"

        /**
         * Lists cannot be const, unlike strings and numbers, so these are plain vals; each of
         * these two holds three item codes.
         */
        val seeThroughRecommendItemcd = listOf("UG009200","UG009300","UG009400")
        val tarotRecommendItemcds = listOf("UG009500","UG009600","UG009700")

        /**
         * The two text lists and gifMenuItemcd hold four entries each, so a single index picks a
         * matching first line, second line and item code.
         */
        val gifMenuFirstText = listOf("「あの人…今、あなたをどう想っている？」\n色のカードはあの人の気持ちの色を明らかにします。",
            "『あの人にこんなにも惹かれるのはなぜ…？』\nそれは2人には確かな宿縁があるからです。",
            "人の運命は十人十色。それでは、\nあなたの運命は何色をしているのでしょう。",
            "「結婚して幸せになりたいな……」\n「これから先、運命の人と出会える？」")
        val gifMenuSecondText = listOf("色相タロットは心の奥底に秘めた\n想いまで読み取ります。",
            "あなたとあの人の運命の彩りが混じり合う時、\n2人の関係が動き出します。",
            "光り輝く色はあなたそのもの。\n虹色の未来へと導いていきましょう。",
            "さぁ、私の「色の魔法」で\nあなたの結婚縁を結んでいきましょう。")
        val gifMenuItemcd = listOf("UG000700","UG000600","UG000100","UG000400")

        /**
         * Six profile keys: the first three describe the user, and the three with the target
         * prefix describe the other person.
         */
        val useProfiles = arrayListOf("fullName","birthday","gender","targetFullName","targetBirthday","targetGender")
        /**
         * Its only entry, 官能, also appears in menuCategories.
         */
        val hasProblemAppleReviewCategory = arrayListOf("官能")
        val menuCategories = arrayListOf("完全無料","特別パック","年運","人生","出会い","恋愛","不倫","復縁","結婚","仕事","あの人の気持ち","片想い","2人の宿縁","官能","恋の行方","苦しい恋","復活愛","特別価格あの人の気持ち","離婚","金運")
        /**
         * A var holding a mutable list, so both the reference and its contents can change for
         * every reader. Index 0 is 不明, so the prefecture names start at index 1.
         */
        var fromPrefList = arrayListOf("不明", "北海道", "青森県", "岩手県", "宮城県", "秋田県", "山形県", "福島県", "茨城県", "栃木県", "群馬県", "埼玉県", "千葉県", "東京都", "神奈川県", "新潟県", "富山県", "石川県", "福井県", "山梨県", "長野県", "岐阜県", "静岡県", "愛知県", "三重県", "滋賀県", "京都府", "大阪府", "兵庫県", "奈良県", "和歌山県", "鳥取県", "島根県", "岡山県", "広島県", "山口県", "徳島県", "香川県", "愛媛県", "高知県", "福岡県", "佐賀県", "長崎県", "熊本県", "大分県", "宮崎県", "鹿児島県", "沖縄県")
        var bloodList = arrayListOf("A型", "B型", "O型", "AB型")
        /**
         * Starts as Point() at (0,0) and is shared by every caller, so any read made before real
         * dimensions are assigned gets zeros.
         */
        var displaySize = Point()

        var appraisalBirthdayValue = ""
        const val purchaseHeader = ""

        // ここから関数群
        // レシーバーがtrueならotherを、falseならnullを返す
        fun <T> Boolean.then(other: T): T? = if (this) other else null

        fun resultApiAuthId() = "YOUR_RESULT_API_AUTH_ID"
        fun resultApiAuthPassword() = "YOUR_RESULT_API_AUTH_PASSWORD"
        fun fortuneApiUrl() = "https://" + (forDebug.then(developmentDomain)  ?: productionDomain)
        fun segment() = "external_getsugaku"
        /**
         * Example: contentsInfoUrl("RGE") gives fortuneApiUrl() +
         * "/external_getsugaku/RGE/contents_info". preResultUrl and lastUpdateUrl use the same
         * base and segment.
         */
        fun contentsInfoUrl(appCode: String) = "${fortuneApiUrl()}/${segment()}/${appCode}/contents_info"

        fun preResultUrl(appCode: String ,itemcd: String) = "${fortuneApiUrl()}/${segment()}/${appCode}/${itemcd}/preresult"
        fun lastUpdateUrl(appCode: String) = "${fortuneApiUrl()}/${segment()}/${appCode}/last_update"

        /**
         * Builds the path from externalAppCode alone. With forDebug false the suffix is empty, so
         * the URL ends in /webapi/ugruge/SenpoResult; with true it ends in
         * /webapi_test2/ugruge/SenpoResult.
         */
        fun resultUrl(appCode: String, itemcd: String) = "https://partner-b.example/webapi" + (forDebug.then("_test2") ?: "") + "/"+ externalAppCode +"/SenpoResult"

        val inputEditTextLength = 8

        /**
         * adNumber 3 yields a path ending in /ad_android/RugeFortune/ad3.html.
         */
        fun advertisingUrl(adNumber: Int) = "https://vendor.example/dev/ad_android/${projectName}/ad${adNumber}.html"
        /**
         * Returns a fixed host with a trailing '?' and does not consult forDebug.
         */
        fun sendPurchaseDataUrl() = "https://api-test-new.vendor.example/gazer/purchase?"

        /**
         * The parameter shadows the companion's projectName, so the caller's value goes into the
         * file name; Icon@2x-RugeFortune.png results only when "RugeFortune" is passed.
         */
        fun iconAdImageUrl(projectName: String) = "https://hp-img.vendor.example/dev/app/images/Icon@2x-" + projectName + ".png"

        /**
         * forDebug is false, so the query ends in flag[isTest]=false.
         */
        fun newAppInfoGeneratorUrl() = "https://app.vendor.example/NewAppInfoGenerator/json/show?flag[isAndroid]=true&flag[isTest]=" + (forDebug.then("true") ?:  "false")
    }
}
