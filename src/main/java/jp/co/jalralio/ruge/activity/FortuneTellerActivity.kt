/*
 * Shows a fixed profile screen: it inflates the layout, passes the progress bar to an inherited
 * initialize method, fills two text views with hard-coded multi-line Japanese text in white, and
 * closes itself when the back button is tapped.
 */
package jp.co.jalralio.ruge.activity

import android.os.Bundle
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import jp.co.jalralio.ruge.R
import jp.co.jalralio.ruge.commons.getColor

class FortuneTellerActivity : CustomActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate returns Unit, so run only groups the setup here, and unqualified calls
        // inside it still resolve to the activity.
        super.onCreate(savedInstanceState).run {
            // The layout must be set before the findViewById lookups below, or they find no views.
            setContentView(R.layout.activity_fortune_teller)
            findViewById<ProgressBar>(R.id.progressBar).apply {
                // Inside apply, this is the ProgressBar, so the bar itself is what gets passed.
                initialize(this)
            }
            findViewById<TextView>(R.id.fortuneTellerText1).apply {
                // trimMargin cuts each line up to its leading bar and drops the blank first and
                // last lines; rows written as a bar then a space keep that space and act as
                // paragraph breaks.
                text =
                    """
                    |豊かな自然に囲まれ、幼少期から神様の存在を感じて育つ。
                    |人の「色」が見える不思議を感じ、自らが「色」に救われた経験を通して、「色の力」を伝える為に完全紹介予約制のコンサルティングサロンを主宰。お客様のリピーター率は100％（※2017年9月～2021年2月現在　サンプル通信調べ）。丁寧で的確なアドバイスに定評がある。
                    | 
                    |カラーセラピーにより心（内面）の色を探り、色の力を味方にする。さらに自分を輝かせる外面の色を演出し、お客様が自信をもって行動できるように背中をおす。経営者や理事の講演会、周年パーティのカラーコーディネート、著作本表紙のアドバイス等実績多数。常に内面と外面の両方からサポートしている。
                    | 
                    |カラーセラピスト、コンサルタントの活動を続け、色と占いの親和性を実感する中、神様から与えられたお役目との啓示を受けたことで占いを本格化。電話占い「ルナ」にて活躍中。
                    | 
                    |常に心に寄り添い、タロットカード、占星術、カラーセラピーを通して悩みを解決し、安堵と幸福に溢れた未来に導いている。お客様からの嬉しい声が後を絶たない。
                    |
                    |電話占い公式サイト
                    |https://fortune.example/adviser.html?adviser=1000000
                """.trimMargin()
                // The qualified this is needed because plain this inside apply is the TextView,
                // not a context.
                setTextColor(getColor(this@FortuneTellerActivity, R.color.whiteColor))
            }
            findViewById<TextView>(R.id.fortuneTellerText2).apply {
                text =
                    """
                    |あなたと繋がる幸運を頂きましたことに感謝します。
                    |色のパワーの活用が古代エジプト、ギリシャで始まったのは今から数千年前。遥か昔のいにしえの時代から、人は色のエネルギーの集合体と考えられていました。
                    | 
                    |今回初めて、色のエッセンスを最大限に織り込んだ占いをお届けします。
                    |あなたが今この瞬間に直感で選ぶ色は、あなたの心の中を映す鏡。あなたの潜在意識、魂が求める本当の幸せが映し出されています。魂の欲求がわかれば、思い描く輝く未来に向かって進む道筋が見えてきます。
                    | 
                    |壮大な宇宙の中で、一人しか存在しないあなた。
                    |ご自身の運勢を知っていただき、恋愛、結婚、家族、仕事、人間関係等これからの人生をご一緒にみてまいりましょう。
                    | 
                    |「色と占いの融合」による「色の魔法」を体感し、幸せの鍵を受け取っていただきたいです。
                    |光り輝く色はあなたそのもの。豊かな音色が重なり、素晴らしいハーモニーが響く虹色の未来へ。
                    |あなたの人生が幸せに満ち溢れますよう、心を込めて「真実の言葉」をお届けします。
                """.trimMargin()
                setTextColor(getColor(this@FortuneTellerActivity, R.color.whiteColor))
            }
            findViewById<Button>(R.id.backButton).apply {
                // finish ends this activity, so the screen beneath it in the task shows again.
                setOnClickListener {
                    //ボタン押したらバック
                    this@FortuneTellerActivity.finish()
                }
            }
        }
    }
}
