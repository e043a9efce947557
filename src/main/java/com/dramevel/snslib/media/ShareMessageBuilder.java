/*
 * Turns share parameters into a WeChat media message, choosing the media object and fields by
 * share type. Image and web page shares use a supplied bitmap, or else download the image URL and
 * scale it to 150 by 150. Every bitmap passed to the PNG encoder here is recycled, so a params
 * object's bitmap cannot be drawn again after a build. Downloads run on the caller's thread, which
 * is why the share handler calls this from a background thread.
 */
package com.dramevel.snslib.media;

import android.graphics.Bitmap;

import com.dramevel.snslib.share.WeiXinShareParams;
import com.dramevel.snslib.util.ShareType;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

public class ShareMessageBuilder {

    /**
     * Each call builds a new message, and the share type alone decides which fields are filled.
     */
    public static WXMediaMessage buildMessage(WeiXinShareParams params) {
        WXMediaMessage msg = new WXMediaMessage();
        if (params.getType() == ShareType.SHARE_TEXT) {
            WXTextObject textObj = new WXTextObject();
            // A text share carries the description both as the text body and as messageExt.
            textObj.text = params.getDescription();
            msg.messageExt = params.getDescription();
            msg.mediaObject = textObj;
        } else if (params.getType() == ShareType.SHARE_IMAGE) {
            // 初始化一个WXImageObject对象，填充图片
            WXImageObject imgObj = new WXImageObject();
            Bitmap bmp = params.getBitmap();
            // A supplied bitmap is encoded at its own size. Only a downloaded image is scaled to
            // 150 by 150. If the download fails, imageData stays unset.
            if (bmp == null) {
                // 下载图片并压缩
                Bitmap tempBitmap = BitmapUtils.loadBitmap(params.getImageUrl());
                if (tempBitmap != null) {
                    // The full-size download is recycled as soon as the scaled copy exists, and
                    // the scaled copy is then recycled by toPngBytes.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(tempBitmap, 150, 150, true);
                    tempBitmap.recycle();
                    imgObj.imageData = BitmapUtils.toPngBytes(thumbBmp, true);
                }
            } else {
                imgObj.imageData = BitmapUtils.toPngBytes(bmp, true);
            }
            msg.mediaObject = imgObj;
            msg.title = params.getTitle();
            msg.description = params.getDescription();
            msg.messageExt = params.getDescription();
        } else if (params.getType() == ShareType.SHARE_WEB_PAGE) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = params.getUrl();
            msg.mediaObject = webpage;
            msg.title = params.getTitle();
            msg.description = params.getDescription();
            params.getImageUrl();
            // A supplied bitmap is used as the thumbnail with no size check. Only a downloaded
            // thumbnail goes through the size limit below.
            Bitmap bmp = params.getBitmap();
            if (bmp == null) {
                // 下载图片并压缩
                Bitmap tempBitmap = BitmapUtils.loadBitmap(params.getImageUrl());
                if (tempBitmap != null) {
                    Bitmap thumbBmp = Bitmap
                            .createScaledBitmap(tempBitmap, 150, 150, true);
                    tempBitmap.recycle();
                    msg.thumbData = BitmapUtils.toPngBytes(thumbBmp, true);
                    // 大小检测则重新压缩
                    if (msg.thumbData != null && msg.thumbData.length > 32 * 1024) {
                        if (!"".equals(params.getThumbUrl()) && params.getThumbUrl() != null) {
                            tempBitmap = BitmapUtils.loadBitmap(params.getThumbUrl());
                            if (tempBitmap != null) {
                                thumbBmp = Bitmap.createScaledBitmap(tempBitmap, 150, 150, true);
                                tempBitmap.recycle();
                                msg.thumbData = BitmapUtils.toPngBytes(thumbBmp, true);
                                // 大小检测则放弃
                                if (msg.thumbData != null && msg.thumbData.length > 32 * 1024) {
                                    msg.thumbData = null;
                                }
                            } else {
                                msg.thumbData = null;
                            }
                        } else {
                            msg.thumbData = null;
                        }
                    }
                }
            } else {
                msg.thumbData = BitmapUtils.toPngBytes(bmp, true);
            }
        } else if (params.getType() == ShareType.SHARE_MUSIC) {
            WXMusicObject music = new WXMusicObject();
            music.musicUrl = params.getUrl();
            msg.mediaObject = music;
            msg.title = params.getTitle();
            msg.description = params.getSubtitle();
            Bitmap bmp = params.getBitmap();
            // Music and video never download a thumbnail. They use only a supplied bitmap, and
            // they take the subtitle rather than the description.
            if (bmp != null) {
                msg.thumbData = BitmapUtils.toPngBytes(bmp, true);
            }
        } else if (params.getType() == ShareType.SHARE_VIDEO) {
            WXVideoObject video = new WXVideoObject();
            video.videoUrl = params.getUrl();
            msg.mediaObject = video;
            msg.title = params.getTitle();
            msg.description = params.getSubtitle();
            Bitmap bmp = params.getBitmap();
            if (bmp != null) {
                msg.thumbData = BitmapUtils.toPngBytes(bmp, true);
            }
        }
        return msg;
    }
}
