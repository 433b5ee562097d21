/*
 * Loads an image into an ImageView on the calling thread. Whether the path parses with a uri
 * scheme picks between a file decode and a content resolver stream, and a null bitmap from either
 * path selects the fail image.
 */
package com.rennotec.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.InputStream;

public class BitmapUtil {

    /**
     * Shows loadingRes, then the image at path (a file path, or a file or content uri), or failRes
     * when path is empty or its image can't be read.
     */
    public static void loadImage(Context context, String path, int loadingRes, int failRes,
                                 ImageView imageView) {
        imageView.setImageResource(loadingRes);
        Bitmap bitmap = null;
        if (path != null && path.length() > 0) {
            Uri uri = Uri.parse(path);
            // A bare file path has no scheme, so it is decoded as a file; anything with a scheme
            // goes through the content resolver.
            if (uri.getScheme() == null) {
                bitmap = BitmapFactory.decodeFile(path);
            } else {
                // An uri that can't be opened throws here and is only logged, leaving bitmap null
                // so the fail image shows; try-with-resources also copes with a null stream.
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (bitmap == null) {
            imageView.setImageResource(failRes);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }
}
