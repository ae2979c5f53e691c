// Stand-in for wasabeef's Blurry (not available here): sets a blurred copy of a bitmap on an
// ImageView, blurred by scaling it down eight times and back up with filtering.
package jp.wasabeef.blurry;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class Blurry {

    private static final int SCALE = 8;

    public static Composer with(Context context) {
        return new Composer();
    }

    public static class Composer {

        public BitmapComposer from(Bitmap bitmap) {
            return new BitmapComposer(bitmap);
        }
    }

    public static class BitmapComposer {

        private final Bitmap bitmap;

        BitmapComposer(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public void into(ImageView target) {
            Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / SCALE),
                    Math.max(1, bitmap.getHeight() / SCALE), true);
            target.setImageBitmap(Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true));
        }
    }
}
