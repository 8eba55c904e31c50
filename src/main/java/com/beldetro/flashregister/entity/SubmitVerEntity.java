/*
 * Passes the body to the base parser only when it starts with "{" and ends with "}"; any other
 * body is not parsed.
 */
package com.beldetro.flashregister.entity;

public class SubmitVerEntity extends JsonEntity {
  @Override
  public void parse(String jsonString) {
    if (jsonString.startsWith("{") && jsonString.endsWith("}")) {
      super.parse(jsonString);
    }
  }
}
