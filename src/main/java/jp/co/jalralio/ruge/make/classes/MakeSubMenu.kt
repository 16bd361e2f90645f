/*
 * Builds one result sub-menu section as a single RelativeLayout stacked top to bottom. The stack
 * is a header with background and title, an optional red guidance line, an optional centered card
 * or mosaic picture, the body text, and optionally a mosaic overlay carrying a see-next button
 * with a price caption. Blocks are chained vertically: each added view gets an id from
 * idManager.newId, and the next block is anchored BELOW idManager.beforeId, so the order in which
 * ids are taken decides what sits under what. Trial mode swaps the card for a mosaic picture and
 * shortens or blanks the body. isTrial, isAdditionalUpdateMenu and guidanceText together decide
 * whether the overlay appears, and the caller learns of taps only through seeNextButtonAction.
 */
package jp.co.jalralio.ruge.make.classes

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import jp.co.jalralio.ruge.Prefix
import jp.co.jalralio.ruge.R
import jp.co.jalralio.ruge.commons.then
import jp.co.jalralio.ruge.commons.getColor
import jp.co.jalralio.ruge.model.IdManager
import jp.co.jalralio.ruge.model.SharedPreferencesManager
import jp.co.jalralio.ruge.model.realm.ContentsInfoParams
import jp.co.jalralio.ruge.model.realm.PreResultParams
import jp.co.jalralio.ruge.model.realm.ResultSubMenuParams

/**
 * Returns a view with no parent; the caller must add it somewhere. Several inputs go through
 * Integer.parseInt and throw NumberFormatException when not numeric: resultSubMenuParams.cardId in
 * each card branch, and contentsInfoParams.price and oldPrice whenever the overlay is shown for a
 * non-recommend menu.
 */
fun makeSubMenu(context: Context,
                spm: SharedPreferencesManager,
                idManager: IdManager,
                contentsInfoParams: ContentsInfoParams,
                preResultParams: PreResultParams,
                resultSubMenuParams: ResultSubMenuParams,
                guidanceText: String,
                isAdditionalUpdateMenu: Boolean,
                isTrial: Boolean,
                isRecommend: Boolean,
                seeNextButtonAction: () -> Unit) : View {
    // Root container; the header, guidance, body and the image and overlay groups are added to it
    // directly, each group holding its own children in a nested RelativeLayout.
    val view = RelativeLayout(context, null)
    val marginDp: Float = 10f
    // Base spacing in pixels derived from 10dp; reused as the top padding of the guidance and body
    // texts and, doubled, as the root's bottom padding.
    val margin: Int = convertDpToPixel(context, marginDp)
    // width and height are the LayoutParams sentinels MATCH_PARENT (-1) and WRAP_CONTENT (-2), not
    // pixel sizes, and are passed in that form inside Point arguments to the make helpers.
    val width = ViewGroup.LayoutParams.MATCH_PARENT
    val height = ViewGroup.LayoutParams.WRAP_CONTENT

    // まずは見出し
    val titleRelativeLayout = RelativeLayout(context, null)
    // No positioning rule is added: the header is the root's first child, so it sits at the top.
    val titleRelativeLayoutParams = RelativeLayout.LayoutParams(width, height)

    // ---背景
    titleRelativeLayout.addView(makeImage(context, "result_sub_title_background", Point(width, height), 0, 0))

    // ---タイトルテキスト
    val titleTextTitle: String = preResultParams.subMenuTitle.replace("<br>", "\n")
    // Only the lowercase "<br>" form becomes a line break in the title, unlike the body, which
    // also converts several other spellings.
    val titleMessage = makeText(context, titleTextTitle, 17f, Color.WHITE, Point(width, height), 0, 0)
    // The cast requires makeText to have already given the view RelativeLayout.LayoutParams,
    // otherwise it throws ClassCastException; the same holds for every such cast below.
    val titleMessageParams = titleMessage.layoutParams as RelativeLayout.LayoutParams

    // Centers the title over the background picture that was added to the same header layout
    // first.
    titleMessageParams.addRule(RelativeLayout.CENTER_IN_PARENT)

    // setTextAlignment exists from API 17 (JELLY_BEAN_MR1); older devices fall back to gravity for
    // the same centering.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        titleMessage.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
    }
    else {
        titleMessage.setGravity(Gravity.CENTER)
    }
    // The title takes an id before its header layout does, so of the two the header layout's id is
    // the later one.
    titleMessage.id = idManager.newId

    // ---タイトルテキストレイアウト追加
    titleRelativeLayout.addView(titleMessage, titleMessageParams)
    // Assigned last in the header so that this id is the most recent one when the next block
    // anchors BELOW idManager.beforeId.
    titleRelativeLayout.id = idManager.newId
    view.addView(titleRelativeLayout, titleRelativeLayoutParams)

    // ガイダンス
    if (guidanceText != "") {
        // The whole guidance block is skipped for an empty guidanceText; when present it is placed
        // BELOW the header in red at size 18.
        val guidanceMessage = makeText(context, guidanceText, 18f, Color.RED, Point(width, height), idManager.beforeId, RelativeLayout.BELOW)
        val guidanceMessageParams = guidanceMessage.layoutParams as RelativeLayout.LayoutParams
        // marginDp / 2.5 gives 4.0 as a Double, turned back into a Float so that 4dp is converted
        // to pixels; the body uses the same 4dp top margin.
        guidanceMessageParams.topMargin = convertDpToPixel(context, (marginDp.div(2.5)).toFloat())
        guidanceMessage.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
        // Its id lets the image block or body anchor under the guidance instead of the header.
        guidanceMessage.id = idManager.newId
        // Top padding adds the 10dp base spacing inside the view, on top of the 4dp outer margin.
        guidanceMessage.setPadding(0, margin,0,0)
        view.addView(guidanceMessage, guidanceMessageParams)
    }

    // The image block is built only when imageUrl or cardId is non-empty, the menu is not a
    // recommendation, the item code is none of the six listed, and imageUrl has no "teller_img"
    // substring. When it is skipped, the body anchors directly under the guidance or header.
    if ((resultSubMenuParams.imageUrl != "" || resultSubMenuParams.cardId != "")
            && !isRecommend
            && contentsInfoParams.itemcd != "UG009200"
            && contentsInfoParams.itemcd != "UG009300"
            && contentsInfoParams.itemcd != "UG009400"
            && contentsInfoParams.itemcd != "UG009500"
            && contentsInfoParams.itemcd != "UG009600"
            && contentsInfoParams.itemcd != "UG009700"
            && !resultSubMenuParams.imageUrl.contains("teller_img")
    ) {
        // Fixed 250dp image width; imageHeight is the WRAP_CONTENT sentinel, so height follows the
        // picture.
        val imageWidth = convertDpToPixel(context, 250f)
        val imageHeight = height

        // カードイメージ
        val motifRelativeLayout = RelativeLayout(context, null)
        val motifRelativeLayoutParams = RelativeLayout.LayoutParams(width, height)
        // The BELOW rule reads beforeId before this layout gets its own id on the next line, so
        // the block anchors under the guidance or header rather than under itself.
        motifRelativeLayoutParams.addRule(RelativeLayout.BELOW, idManager.beforeId)
        motifRelativeLayout.id = idManager.newId

        // ---お試し時はモザイク画像
        if (isTrial) {
            // In trial mode the "mosaic" picture replaces the card, so cardId is never parsed on
            // this path.
            val trialMotifImageView = makeImage(context, "mosaic", Point(imageWidth, imageHeight), idManager.beforeId, RelativeLayout.BELOW)

            // This topMargin lives on the params passed with addView, so it spaces the whole image
            // block, not just the picture.
            motifRelativeLayoutParams.topMargin = convertDpToPixel(context, marginDp)

            // Centers by an absolute x offset against the full display width: for a 1080px-wide
            // display and a 500px image, x = (1080 - 500) / 2 = 290. The picture is only centered
            // in the section when the section spans the display's full width.
            trialMotifImageView.x = (Prefix.displaySize.x.toFloat() - imageWidth) / 2

            // imageMarginTop acts only as a flag: any non-empty value adds 10 raw pixels (not dp)
            // of top padding, and its content is never read.
            if (resultSubMenuParams.imageMarginTop != "") {
                trialMotifImageView.setPadding(0, 10, 0, 0)
            }

            motifRelativeLayout.addView(trialMotifImageView)
            // A further id is taken after the picture is added, replacing the one given at
            // creation, so the block's final id is the newer one.
            motifRelativeLayout.id = idManager.newId
            // Added to the root with the params whose BELOW rule was fixed before any id was taken
            // for this block.
            view.addView(motifRelativeLayout, motifRelativeLayoutParams)
        }
        else {
            // ---残りは指定されたイメージ
            when (contentsInfoParams.itemcd) {
                "UG000100" -> {
                    // The resource name uses the integer value of cardId, so leading zeros drop
                    // out: cardId "07" loads res_card_7. An empty or non-numeric cardId makes
                    // parseInt throw NumberFormatException.
                    val tarotImage = makeImage(context, "res_card_${Integer.parseInt(resultSubMenuParams.cardId)}", Point(imageWidth, imageHeight), idManager.beforeId, RelativeLayout.BELOW)
                    // Same 10dp top margin, horizontal centering and optional 10px padding as the
                    // trial picture.
                    motifRelativeLayoutParams.topMargin = convertDpToPixel(context, marginDp)
                    tarotImage.x = (Prefix.displaySize.x.toFloat() - imageWidth) / 2
                    if (resultSubMenuParams.imageMarginTop != "") {
                        tarotImage.setPadding(0, 10, 0, 0)
                    }
                    motifRelativeLayout.addView(tarotImage)
                    // As in the trial path, the block's id is replaced after the card is added.
                    motifRelativeLayout.id = idManager.newId
                    view.addView(motifRelativeLayout, motifRelativeLayoutParams)
                }
                "UG000200" -> {
                    // Identical to the UG000100 branch; each listed item code loads
                    // res_card_<cardId> with the same size, margin, centering and padding rules,
                    // and only the local variable name changes.
                    val runeImage = makeImage(context, "res_card_${Integer.parseInt(resultSubMenuParams.cardId)}", Point(imageWidth, imageHeight), idManager.beforeId, RelativeLayout.BELOW)
                    motifRelativeLayoutParams.topMargin = convertDpToPixel(context, marginDp)
                    runeImage.x = (Prefix.displaySize.x.toFloat() - imageWidth) / 2
                    if (resultSubMenuParams.imageMarginTop != "") {
                        runeImage.setPadding(0, 10, 0, 0)
                    }
                    motifRelativeLayout.addView(runeImage)
                    motifRelativeLayout.id = idManager.newId
                    view.addView(motifRelativeLayout, motifRelativeLayoutParams)
                }
                "UG000300" -> {
                    val oracleCardImage = makeImage(context, "res_card_${Integer.parseInt(resultSubMenuParams.cardId)}", Point(imageWidth, imageHeight), idManager.beforeId, RelativeLayout.BELOW)
                    motifRelativeLayoutParams.topMargin = convertDpToPixel(context, marginDp)
                    oracleCardImage.x = (Prefix.displaySize.x.toFloat() - imageWidth) / 2
                    if (resultSubMenuParams.imageMarginTop != "") {
                        oracleCardImage.setPadding(0, 10, 0, 0)
                    }
                    motifRelativeLayout.addView(oracleCardImage)
                    motifRelativeLayout.id = idManager.newId
                    view.addView(motifRelativeLayout, motifRelativeLayoutParams)
                }
                "UG000400" -> {
                    val enigmalImage = makeImage(context, "res_card_${Integer.parseInt(resultSubMenuParams.cardId)}", Point(imageWidth, imageHeight), idManager.beforeId, RelativeLayout.BELOW)
                    motifRelativeLayoutParams.topMargin = convertDpToPixel(context, marginDp)
                    enigmalImage.x = (Prefix.displaySize.x.toFloat() - imageWidth) / 2
                    if (resultSubMenuParams.imageMarginTop != "") {
                        enigmalImage.setPadding(0, 10, 0, 0)
                    }
                    motifRelativeLayout.addView(enigmalImage)
                    motifRelativeLayout.id = idManager.newId
                    view.addView(motifRelativeLayout, motifRelativeLayoutParams)
                }
                "UG000500" -> {
                    val mysteriousCardImage = makeImage(context, "res_card_${Integer.parseInt(resultSubMenuParams.cardId)}", Point(imageWidth, imageHeight), idManager.beforeId, RelativeLayout.BELOW)
                    motifRelativeLayoutParams.topMargin = convertDpToPixel(context, marginDp)
                    mysteriousCardImage.x = (Prefix.displaySize.x.toFloat() - imageWidth) / 2
                    if (resultSubMenuParams.imageMarginTop != "") {
                        mysteriousCardImage.setPadding(0, 10, 0, 0)
                    }
                    motifRelativeLayout.addView(mysteriousCardImage)
                    motifRelativeLayout.id = idManager.newId
                    view.addView(motifRelativeLayout, motifRelativeLayoutParams)
                }
                "UG000600" -> {
                    val kabbalaImage = makeImage(context, "res_card_${Integer.parseInt(resultSubMenuParams.cardId)}", Point(imageWidth, imageHeight), idManager.beforeId, RelativeLayout.BELOW)
                    motifRelativeLayoutParams.topMargin = convertDpToPixel(context, marginDp)
                    kabbalaImage.x = (Prefix.displaySize.x.toFloat() - imageWidth) / 2
                    if (resultSubMenuParams.imageMarginTop != "") {
                        kabbalaImage.setPadding(0, 10, 0, 0)
                    }
                    motifRelativeLayout.addView(kabbalaImage)
                    motifRelativeLayout.id = idManager.newId
                    view.addView(motifRelativeLayout, motifRelativeLayoutParams)
                }
                "UG000700" -> {
                    val hermesImage = makeImage(context, "res_card_${Integer.parseInt(resultSubMenuParams.cardId)}", Point(imageWidth, imageHeight), idManager.beforeId, RelativeLayout.BELOW)
                    motifRelativeLayoutParams.topMargin = convertDpToPixel(context, marginDp)
                    hermesImage.x = (Prefix.displaySize.x.toFloat() - imageWidth) / 2
                    if (resultSubMenuParams.imageMarginTop != "") {
                        hermesImage.setPadding(0, 10, 0, 0)
                    }
                    motifRelativeLayout.addView(hermesImage)
                    motifRelativeLayout.id = idManager.newId
                    view.addView(motifRelativeLayout, motifRelativeLayoutParams)
                }
                "UG000800" -> {
                    val zoomImage = makeImage(context, "res_card_${Integer.parseInt(resultSubMenuParams.cardId)}", Point(imageWidth, imageHeight), idManager.beforeId, RelativeLayout.BELOW)
                    motifRelativeLayoutParams.topMargin = convertDpToPixel(context, marginDp)
                    zoomImage.x = (Prefix.displaySize.x.toFloat() - imageWidth) / 2
                    if (resultSubMenuParams.imageMarginTop != "") {
                        zoomImage.setPadding(0, 10, 0, 0)
                    }
                    motifRelativeLayout.addView(zoomImage)
                    motifRelativeLayout.id = idManager.newId
                    view.addView(motifRelativeLayout, motifRelativeLayoutParams)
                }
                "UG000900" -> {
                    val simisaImage = makeImage(context, "res_card_${Integer.parseInt(resultSubMenuParams.cardId)}", Point(imageWidth, imageHeight), idManager.beforeId, RelativeLayout.BELOW)
                    motifRelativeLayoutParams.topMargin = convertDpToPixel(context, marginDp)
                    simisaImage.x = (Prefix.displaySize.x.toFloat() - imageWidth) / 2
                    if (resultSubMenuParams.imageMarginTop != "") {
                        simisaImage.setPadding(0, 10, 0, 0)
                    }
                    motifRelativeLayout.addView(simisaImage)
                    motifRelativeLayout.id = idManager.newId
                    view.addView(motifRelativeLayout, motifRelativeLayoutParams)
                }
                "UG001000" -> {
                    val tachiyoImage = makeImage(context, "res_card_${Integer.parseInt(resultSubMenuParams.cardId)}", Point(imageWidth, imageHeight), idManager.beforeId, RelativeLayout.BELOW)
                    motifRelativeLayoutParams.topMargin = convertDpToPixel(context, marginDp)
                    tachiyoImage.x = (Prefix.displaySize.x.toFloat() - imageWidth) / 2
                    if (resultSubMenuParams.imageMarginTop != "") {
                        tachiyoImage.setPadding(0, 10, 0, 0)
                    }
                    motifRelativeLayout.addView(tachiyoImage)
                    motifRelativeLayout.id = idManager.newId
                    view.addView(motifRelativeLayout, motifRelativeLayoutParams)
                }
                "UG001100" -> {
                    // Same steps as the other card branches; the image block's final id is what
                    // the body later anchors under.
                    val zeroImage = makeImage(context, "res_card_${Integer.parseInt(resultSubMenuParams.cardId)}", Point(imageWidth, imageHeight), idManager.beforeId, RelativeLayout.BELOW)
                    motifRelativeLayoutParams.topMargin = convertDpToPixel(context, marginDp)
                    zeroImage.x = (Prefix.displaySize.x.toFloat() - imageWidth) / 2
                    if (resultSubMenuParams.imageMarginTop != "") {
                        zeroImage.setPadding(0, 10, 0, 0)
                    }
                    motifRelativeLayout.addView(zeroImage)
                    motifRelativeLayout.id = idManager.newId
                    view.addView(motifRelativeLayout, motifRelativeLayoutParams)
                }
                "UG001200" -> {
                    val containerImage = makeImage(context, "res_card_${Integer.parseInt(resultSubMenuParams.cardId)}", Point(imageWidth, imageHeight), idManager.beforeId, RelativeLayout.BELOW)
                    motifRelativeLayoutParams.topMargin = convertDpToPixel(context, marginDp)
                    containerImage.x = (Prefix.displaySize.x.toFloat() - imageWidth) / 2
                    if (resultSubMenuParams.imageMarginTop != "") {
                        containerImage.setPadding(0, 10, 0, 0)
                    }
                    motifRelativeLayout.addView(containerImage)
                    motifRelativeLayout.id = idManager.newId
                    view.addView(motifRelativeLayout, motifRelativeLayoutParams)
                }
                "UG001300" -> {
                    val fukumiImage = makeImage(context, "res_card_${Integer.parseInt(resultSubMenuParams.cardId)}", Point(imageWidth, imageHeight), idManager.beforeId, RelativeLayout.BELOW)
                    motifRelativeLayoutParams.topMargin = convertDpToPixel(context, marginDp)
                    fukumiImage.x = (Prefix.displaySize.x.toFloat() - imageWidth) / 2
                    if (resultSubMenuParams.imageMarginTop != "") {
                        fukumiImage.setPadding(0, 10, 0, 0)
                    }
                    motifRelativeLayout.addView(fukumiImage)
                    motifRelativeLayout.id = idManager.newId
                    view.addView(motifRelativeLayout, motifRelativeLayoutParams)
                }
                "UG001400" -> {
                    val leoImage = makeImage(context, "res_card_${Integer.parseInt(resultSubMenuParams.cardId)}", Point(imageWidth, imageHeight), idManager.beforeId, RelativeLayout.BELOW)
                    motifRelativeLayoutParams.topMargin = convertDpToPixel(context, marginDp)
                    leoImage.x = (Prefix.displaySize.x.toFloat() - imageWidth) / 2
                    if (resultSubMenuParams.imageMarginTop != "") {
                        leoImage.setPadding(0, 10, 0, 0)
                    }
                    motifRelativeLayout.addView(leoImage)
                    motifRelativeLayout.id = idManager.newId
                    view.addView(motifRelativeLayout, motifRelativeLayoutParams)
                }
                "UG001500" -> {
                    val toruImage = makeImage(context, "res_card_${Integer.parseInt(resultSubMenuParams.cardId)}", Point(imageWidth, imageHeight), idManager.beforeId, RelativeLayout.BELOW)
                    motifRelativeLayoutParams.topMargin = convertDpToPixel(context, marginDp)
                    toruImage.x = (Prefix.displaySize.x.toFloat() - imageWidth) / 2
                    if (resultSubMenuParams.imageMarginTop != "") {
                        toruImage.setPadding(0, 10, 0, 0)
                    }
                    motifRelativeLayout.addView(toruImage)
                    motifRelativeLayout.id = idManager.newId
                    view.addView(motifRelativeLayout, motifRelativeLayoutParams)
                }
                "UG001700" -> {
                    val srubyImage = makeImage(context, "res_card_${Integer.parseInt(resultSubMenuParams.cardId)}", Point(imageWidth, imageHeight), idManager.beforeId, RelativeLayout.BELOW)
                    motifRelativeLayoutParams.topMargin = convertDpToPixel(context, marginDp)
                    srubyImage.x = (Prefix.displaySize.x.toFloat() - imageWidth) / 2
                    if (resultSubMenuParams.imageMarginTop != "") {
                        srubyImage.setPadding(0, 10, 0, 0)
                    }
                    motifRelativeLayout.addView(srubyImage)
                    motifRelativeLayout.id = idManager.newId
                    view.addView(motifRelativeLayout, motifRelativeLayoutParams)
                }
                "UG001800" -> {
                    val moraImage = makeImage(context, "res_card_${Integer.parseInt(resultSubMenuParams.cardId)}", Point(imageWidth, imageHeight), idManager.beforeId, RelativeLayout.BELOW)
                    motifRelativeLayoutParams.topMargin = convertDpToPixel(context, marginDp)
                    moraImage.x = (Prefix.displaySize.x.toFloat() - imageWidth) / 2
                    if (resultSubMenuParams.imageMarginTop != "") {
                        moraImage.setPadding(0, 10, 0, 0)
                    }
                    motifRelativeLayout.addView(moraImage)
                    motifRelativeLayout.id = idManager.newId
                    view.addView(motifRelativeLayout, motifRelativeLayoutParams)
                }
                "UG306800" -> {
                    // UG306800 lies outside the UG0001xx–UG0018xx run but is handled the same way,
                    // while UG001600 has no branch and falls to the else case, which adds the
                    // empty layout.
                    val maruImage = makeImage(context, "res_card_${Integer.parseInt(resultSubMenuParams.cardId)}", Point(imageWidth, imageHeight), idManager.beforeId, RelativeLayout.BELOW)
                    motifRelativeLayoutParams.topMargin = convertDpToPixel(context, marginDp)
                    maruImage.x = (Prefix.displaySize.x.toFloat() - imageWidth) / 2
                    if (resultSubMenuParams.imageMarginTop != "") {
                        maruImage.setPadding(0, 10, 0, 0)
                    }
                    motifRelativeLayout.addView(maruImage)
                    motifRelativeLayout.id = idManager.newId
                    view.addView(motifRelativeLayout, motifRelativeLayoutParams)
                }
                // No card for this item: the empty layout is still added, so the body has its id to sit under.
                else -> view.addView(motifRelativeLayout, motifRelativeLayoutParams)
            }
        }
    }

    // ---本文テキスト
    var bodyTextContent: String = resultSubMenuParams.body
        .replace("<br>", "\n")
        .replace("<br/>", "\n")
        .replace("<br />", "\n")
        .replace("&lt;br&gt;", "\n")
        .replace("<BR>", "\n")
        .replace("-BODYSEP-", "\n")

    // Trial shortening applies only outside the additional update menu; inside that menu the full
    // body is shown, and whether the overlay appears depends on guidanceText instead.
    if (isTrial && !isAdditionalUpdateMenu) {
        // Only sub-menus with an id below 4 keep a preview in trial; ids 4 and up get an empty
        // body.
        if (resultSubMenuParams.id < 4) {
            if (bodyTextContent.contains("__SEPARATE_S__")) {
                // indexOf finds the first marker, so any later markers are cut away along with the
                // rest of the text.
                val separateIndex = bodyTextContent.indexOf("__SEPARATE_S__")

                // Everything from the marker on is dropped and "..." appended:
                // "Intro__SEPARATE_S__Rest" becomes "Intro...".
                bodyTextContent = bodyTextContent.substring(0, separateIndex) + "..."
            }
            else {
                // Without a marker the preview is the first 30% of characters, truncated toward
                // zero: length 200 keeps 60, length 7 keeps 2, and an empty body shows just "...".
                // The cut counts UTF-16 units and can fall mid-word.
                val displayRangeIndex = (bodyTextContent.length * 0.3).toInt()

                bodyTextContent = bodyTextContent.substring(0, displayRangeIndex) + "..."
            }
        }
        else {
            // The body view is still built and added with this empty text, so the overlay keeps an
            // anchor to sit under.
            bodyTextContent = ""
        }
    }
    else {
        // Outside the trial preview the marker is only removed, so both halves run together in
        // full.
        bodyTextContent = bodyTextContent.replace("__SEPARATE_S__", "")
    }

    // Named for trial but used in every mode; always added, even with empty text, and anchored
    // BELOW beforeId so it follows the image block, guidance or header, whichever was added last.
    val trialBodyTextView = makeText(context, bodyTextContent, 18f, getColor(context, R.color.resultBodyColor), Point(width, height), idManager.beforeId, RelativeLayout.BELOW)
    val trialBodyParams = trialBodyTextView.layoutParams as RelativeLayout.LayoutParams

    // A 4dp top margin and 30dp side margins keep the body narrower than the header.
    trialBodyParams.topMargin = convertDpToPixel(context, (marginDp.div(2.5)).toFloat())
    trialBodyParams.leftMargin = convertDpToPixel(context, 30f)
    trialBodyParams.rightMargin = convertDpToPixel(context, 30f)

    // Start-aligned text from API 17; older devices use left gravity instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        trialBodyTextView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START)
    }
    else {
        trialBodyTextView.setGravity(Gravity.LEFT)
    }
    // The body's id is what the overlay anchors under.
    trialBodyTextView.id = idManager.newId
    // Same 10dp top padding as the guidance line.
    trialBodyTextView.setPadding(0, margin,0,0)
    view.addView(trialBodyTextView, trialBodyParams)

    // 購入前やメニューの下の場合はモザイクを敷く
    var isShownMosaic = isTrial

    // In the additional update menu guidanceText alone decides: the overlay is shown when it is
    // non-empty, even outside trial, and hidden when it is empty, even in trial. Everywhere else
    // the overlay follows isTrial.
    if (isAdditionalUpdateMenu) {
        isShownMosaic = (guidanceText != "")
    }

    if (isShownMosaic) {
        // モザイクイメージ
        val mosaicRelativeLayout = RelativeLayout(context, null)
        val mosaicRelativeLayoutParams = RelativeLayout.LayoutParams(width, height)

        // Reads beforeId before any id is taken inside the overlay, so the overlay sits under the
        // body view.
        mosaicRelativeLayoutParams.addRule(RelativeLayout.BELOW, idManager.beforeId)

        val mosaicImageView = makeImage(context, "mosaic4", Point(width, height), idManager.beforeId, RelativeLayout.BELOW)

        val mosaicImageViewParams = mosaicImageView.layoutParams as RelativeLayout.LayoutParams

        // 25dp side margins inset the mosaic picture slightly less than the body's 30dp.
        mosaicImageViewParams.leftMargin = convertDpToPixel(context, 25f)
        mosaicImageViewParams.rightMargin = convertDpToPixel(context, 25f)

        mosaicImageView.id = idManager.newId
        mosaicRelativeLayout.addView(mosaicImageView, mosaicImageViewParams)

        // 詳細を見る、または購入興味あり
        val seeNextRelativeLayout = RelativeLayout(context, null)
        val seeNextRelativeLayoutParams = RelativeLayout.LayoutParams(width, height)

        // The button group is centered in the overlay and added after the mosaic picture, so it is
        // drawn on top of the picture's middle.
        seeNextRelativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)

        // The result of then is nullable; when it is null, the check below falls back to the
        // standard button image name.
        var seeNextImageViewName: String? = isRecommend.then("result_recommend_see_next_button")

        if (seeNextImageViewName == null) {
            seeNextImageViewName = "result_see_next_button"
        }

        // The 235 x 70dp button size is converted to pixels before it is passed on.
        val menuWidth = convertDpToPixel(context, 235f);
        val menuHeight = convertDpToPixel(context, 70f);
        val seeNextButtoImageView = makeImageButton(context, seeNextImageViewName, Point(menuWidth, menuHeight) , 0, 0)

        // Taps are forwarded to the caller's callback; this function keeps no state of its own for
        // them.
        seeNextButtoImageView.setOnClickListener {
            seeNextButtonAction()
        }

        seeNextButtoImageView.id = idManager.newId

        val seeNextButtoImageViewParams = seeNextButtoImageView.layoutParams as RelativeLayout.LayoutParams

        seeNextButtoImageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        seeNextRelativeLayout.addView(seeNextButtoImageView, seeNextButtoImageViewParams)

        // Recommendation menus show the button without any price caption.
        if (!isRecommend) {
            // 価格表示
            var priceTextContent = "購入価格：¥${contentsInfoParams.price}"
            var priceTextSize = 15f

            // This value is later passed through convertDpToPixel, so it is treated as dp.
            var bottomMarginPixel = 10f

            // price and oldPrice must both be integer strings or parseInt throws. A lower price
            // swaps in a two-price caption with smaller text and a 12 instead of 10 margin: price
            // "300" with oldPrice "500" gives "通常価格：¥500  会員価格：¥300". An equal or higher price
            // keeps the single purchase price.
            if (Integer.parseInt(contentsInfoParams.price) < Integer.parseInt(contentsInfoParams.oldPrice)) {
                priceTextContent = "通常価格：¥${contentsInfoParams.oldPrice}  会員価格：¥${contentsInfoParams.price}"
                priceTextSize = 12.5f
                bottomMarginPixel = 12f
            }

            // The params makeText builds here are replaced, because addView below is given
            // priceTextviewParams; only the rule and margins set on those take effect.
            val priceTextview = makeText(context, priceTextContent, priceTextSize, Color.WHITE, Point(width, height), seeNextButtoImageView.id, RelativeLayout.ALIGN_PARENT_BOTTOM)
            val priceTextviewParams = RelativeLayout.LayoutParams(width, height)

            // Aligns the caption's bottom edge with the button's, placing the text over the
            // button's lower part.
            priceTextviewParams.addRule(RelativeLayout.ALIGN_BOTTOM, seeNextButtoImageView.id)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                priceTextview.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
            }
            else {
                priceTextview.setGravity(Gravity.CENTER)
            }

            // The bottom margin lifts the caption 10dp, or 12dp for the two-price text, above the
            // button's bottom edge.
            priceTextviewParams.setMargins(0, 0, 0, convertDpToPixel(context, bottomMarginPixel))
            seeNextRelativeLayout.addView(priceTextview, priceTextviewParams)
        }

        // The button group joins the overlay only once its children are complete; the overlay then
        // goes into the root under the body.
        mosaicRelativeLayout.addView(seeNextRelativeLayout, seeNextRelativeLayoutParams)
        view.addView(mosaicRelativeLayout, mosaicRelativeLayoutParams)
    }

    val viewParams = RelativeLayout.LayoutParams(width, height)

    // Bottom padding of twice the base spacing (20dp in pixels) separates this section from
    // whatever follows it.
    view.setPadding(0, 0, 0, margin.times(2))
    // WRAP_CONTENT height lets the section grow with however many blocks were added.
    view.layoutParams = viewParams

    return view
}
