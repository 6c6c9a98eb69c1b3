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
}
