/* Stand-in for AndEngine (GLES2), which no registry serves: only the members that the game calls, no renderer. */
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.res.AssetManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Opens the image through the AssetManager, so a missing file fails as on a device, and takes its
 * size from the PNG header; the image must fit the atlas at the given place.
 */
public class BitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		if (pAssetBasePath.endsWith("/") || pAssetBasePath.length() == 0) {
			sAssetBasePath = pAssetBasePath;
		} else {
			throw new IllegalStateException("pAssetBasePath must end with '/' or be length zero.");
		}
	}

	public static TiledTextureRegion createTiledFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas,
			final AssetManager pAssetManager, final String pAssetPath, final int pTextureX, final int pTextureY,
			final int pTileColumns, final int pTileRows) {
		int width;
		int height;
		try {
			final DataInputStream in = new DataInputStream(pAssetManager.open(sAssetBasePath + pAssetPath));
			try {
				// A PNG starts with an 8-byte signature, then the IHDR chunk's length and type,
				// then the width and height.
				in.skipBytes(16);
				width = in.readInt();
				height = in.readInt();
			} finally {
				in.close();
			}
		} catch (final IOException e) {
			throw new IllegalArgumentException("Failed loading asset: " + sAssetBasePath + pAssetPath, e);
		}
		if (pTextureX + width > pBitmapTextureAtlas.getWidth() || pTextureY + height > pBitmapTextureAtlas.getHeight()) {
			throw new IllegalArgumentException("Supplied pTextureAtlasSource must not exceed bounds of Texture: "
					+ pAssetPath);
		}
		return new TiledTextureRegion(pBitmapTextureAtlas, pTextureX, pTextureY, width, height, pTileColumns,
				pTileRows);
	}
}
