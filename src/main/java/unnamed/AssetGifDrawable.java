package unnamed;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * A GIF asset as a Drawable (its first frame). The asset is read at once: IOException when it is
 * missing or can't be decoded.
 */
public class AssetGifDrawable extends BitmapDrawable {

    public AssetGifDrawable(AssetManager assets, String assetName) throws IOException {
        super(decode(assets, assetName));
    }

    private static Bitmap decode(AssetManager assets, String assetName) throws IOException {
        InputStream in = assets.open(assetName);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Can't decode " + assetName);
            }
            return bitmap;
        } finally {
            in.close();
        }
    }
}
