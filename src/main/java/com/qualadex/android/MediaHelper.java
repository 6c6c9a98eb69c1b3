package com.qualadex.android;

import android.content.Context;
import android.content.Intent;

import com.qualadex.android.activity.AttachmentViewerActivity;
import com.qualadex.android.model.AttachmentAsset;

import java.util.ArrayList;

/**
 * Media attachments: the viewer and media types.
 */
public class MediaHelper {

    /**
     * Opens the viewer on the selected attachment, among the given ones.
     */
    public static void startMediaAttachments(Context context, AttachmentAsset selectedAttachment,
                                             ArrayList<AttachmentAsset> attachments) {
        context.startActivity(new Intent(context, AttachmentViewerActivity.class)
                .putParcelableArrayListExtra(AttachmentViewerActivity.EXTRA_ATTACHMENTS, attachments)
                .putExtra(AttachmentViewerActivity.EXTRA_POSITION, attachments.indexOf(selectedAttachment)));
    }

    /**
     * The content type prefixes of the attachments that category lists show.
     */
    private static final String[] CATEGORIES_SUPPORTED_MEDIA_TYPES = {"audio/", "video/", "image/"};

    public static boolean isCategoriesSupportedMediaType(String contentType) {
        for (String mediaType : CATEGORIES_SUPPORTED_MEDIA_TYPES) {
            if (contentType != null && contentType.startsWith(mediaType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The SQL form of isCategoriesSupportedMediaType on the attachments' content type (GLOB, like
     * startsWith, is case-sensitive).
     */
    public static String getCategoriesSupportedAttachmentsQuerySelection() {
        StringBuilder selection = new StringBuilder("(");
        for (String mediaType : CATEGORIES_SUPPORTED_MEDIA_TYPES) {
            selection.append(selection.length() == 1 ? "" : " OR ");
            selection.append("content_content_type GLOB '").append(mediaType).append("*'");
        }
        return selection.append(")").toString();
    }

    public static String getMediaTitle(AttachmentAsset attachmentAsset) {
        return attachmentAsset.title;
    }

    public static boolean isAttachmentMediaTypeAudioVideo(AttachmentAsset attachmentAsset) {
        String contentType = attachmentAsset.getContentContentType();
        return contentType != null && (contentType.startsWith("audio/") || contentType.startsWith("video/"));
    }
}
