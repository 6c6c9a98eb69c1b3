package com.qualadex.android;

import com.qualadex.android.model.AttachmentAsset;

/**
 * Media types of attachments.
 */
public class MediaHelper {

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
