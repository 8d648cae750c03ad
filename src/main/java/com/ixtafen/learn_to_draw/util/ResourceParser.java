/*
 * Deserialises a JSON array in a raw resource into a typed list with Gson.
 */
package com.ixtafen.learn_to_draw.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Reads a JSON array from a raw resource into a list.
 */
public class ResourceParser {

	public static <T> List<T> parseList(Context context, int rawRes, Class<T> cls) {
		// Reads as UTF-8 whatever the platform default is; try-with-resources closes the reader.
		try (Reader reader = new InputStreamReader(context.getResources().openRawResource(rawRes), StandardCharsets.UTF_8)) {
			// TypeToken.getParameterized builds List<cls> at run time, so Gson creates cls objects
			// instead of generic maps.
			return new Gson().fromJson(reader, TypeToken.getParameterized(List.class, cls).getType());
		} catch (java.io.IOException e) {
			// An unreadable resource becomes an unchecked exception, so callers need no try block.
			throw new IllegalStateException("Cannot read raw resource " + rawRes, e);
		}
	}
}
