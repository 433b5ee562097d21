/*
 * Stand-in for the social share SDK (see ShareSDK): one share target. It can't reach the target's
 * app or server here, so share() does what can be done: it checks that the params carry an image.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.io.File;
import java.util.HashMap;

public class Platform {
    public static final int SHARE_IMAGE = 1;
    private static final int ACTION_SHARE = 1;

    private PlatformActionListener listener;
    private boolean account;

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Reports onComplete when the params carry an image (bitmap data, or the path of a file that
     * exists), and from then on holds an account; reports onError otherwise.
     */
    public void share(ShareParams params) {
        // Only the image is checked here: shareType, title and imageUrl are never read, and the
        // listener is called at once on the caller's thread, whereas ShareSDK sends these params
        // on to the target and reports back later.
        boolean hasImage = params.imageData != null
                || (params.imagePath != null && new File(params.imagePath).isFile());
        if (hasImage) {
            account = true;
            if (listener != null) {
                listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
            }
        } else if (listener != null) {
            listener.onError(this, ACTION_SHARE, new IllegalArgumentException("no image to share"));
        }
    }

    public boolean isValid() {
        return account;
    }

    public void removeAccount() {
        account = false;
    }

    public static class ShareParams {
        int shareType;
        String title;
        Bitmap imageData;
        String imagePath;
        String imageUrl;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
