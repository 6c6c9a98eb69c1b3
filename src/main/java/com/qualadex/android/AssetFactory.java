package com.qualadex.android;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Parses JSON into models, reading their @Expose fields only.
 */
public class AssetFactory {

    private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public static <T> T createAssetFromResponse(Class<T> assetClass, String json) {
        return GSON.fromJson(json, assetClass);
    }
}
