/*
 * The JSON body of a successful Graph request, parsed into a libGDX JsonValue.
 */
package com.prinovel.bts_world.canada.gbfacebook;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class JsonResult implements Result {

	private final JsonValue jsonValue;

	public JsonResult(String json) {
		jsonValue = new JsonReader().parse(json);
	}

	public JsonValue getJsonValue() {
		return jsonValue;
	}
}
