package jp.quatenex.toybox.drawablefactory;

import android.content.Context;

import jp.quatenex.toybox.drawablefactory.util.SizeResult;

/**
 * Loads a key's image straight into a DecodedBitmap, with the factory's decode options.
 */
public interface DecoderLoader {

    SizeResult decodeBounds(Context context, String key, Object argument, DecodeOptions options) throws Exception;

    DecodedBitmap decode(Context context, String key, Object argument, DecodeOptions options) throws Exception;

    void cancelLoad(Context context, String key, Object argument);
}
