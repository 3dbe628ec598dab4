/*
 * Converts between java.util.Date and JSON strings for Gson. Serializing uses the formatter.
 * Deserializing tries up to five DateFormats in a fixed order and returns the first success. The
 * last one is a built-in UTC pattern. SimpleDateFormat keeps mutable state, so every format and
 * parse call takes the same lock, the primaryParser object. That lets one adapter instance be
 * shared across threads.
 */
package com.galsatec.hub.api;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 服务器端遵守ISO 标准返回时，大部分时间可以成功解析日期 .
 */
public class GsonDateAdapter implements JsonDeserializer, JsonSerializer {

  private final DateFormat formatter;
  private final DateFormat primaryParser;
  private final DateFormat secondaryParser;
  private final DateFormat tertiaryParser;
  private final DateFormat utcFormat;

  @Override
  public Object deserialize(final JsonElement json, final Type type, final JsonDeserializationContext context) throws JsonParseException {
    return this.deserializeDate(json, type, context);
  }

  @Override
  public JsonElement serialize(final Object src, final Type typeOfSrc, final JsonSerializationContext context) {
    return this.formatDate((Date) src, typeOfSrc, context);
  }

  /**
   * 构造传入主解析 .
   *
   * @param primaryParser
   * @param secondaryParser
   */
  public GsonDateAdapter(final String primaryParser, final String secondaryParser) {
    // The primary pattern fills two slots: Locale.US for the formatter and the default locale for
    // primaryParser. The secondary pattern fills two more: Locale.US for secondaryParser and the
    // default locale for tertiaryParser. Month and weekday names can then match in either locale.
    this(new SimpleDateFormat(primaryParser, Locale.US),
        new SimpleDateFormat(primaryParser),
        new SimpleDateFormat(secondaryParser, Locale.US),
        new SimpleDateFormat(secondaryParser));
  }

  public GsonDateAdapter(final DateFormat formatter, final DateFormat primaryParser,
                         final DateFormat secondaryParser, final DateFormat tertiaryParser) {
    this.formatter = formatter;
    this.primaryParser = primaryParser;
    this.secondaryParser = secondaryParser;
    this.tertiaryParser = tertiaryParser;
    // The quoted 'Z' matches only a literal Z, not an offset. The UTC zone makes text such as
    // "…T10:00:00Z" read as 10:00 UTC rather than local time.
    this.utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
    this.utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
  }

  /**
   * 自定义格式订制. Format date json element.
   *
   * @param src       the src
   * @param typeOfSrc the type of src
   * @param context   the context
   * @return the json element
   */
  public JsonElement formatDate(final Date src, final Type typeOfSrc, final JsonSerializationContext context) {
    // Formatting uses the same lock object as parseDate, even though it calls the formatter, so
    // the shared formats are never used by two threads at once.
    synchronized (this.primaryParser) {
      return new JsonPrimitive(this.formatter.format(src));
    }
  }

  /**
   * 自定义解析订制. Deserialize date date.
   *
   * @param json    the json
   * @param typeOfT the type of t
   * @param context the context
   * @return the date
   * @throws JsonParseException the json parse exception
   */
  public Date deserializeDate(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
    // Only primitives are accepted, so objects and arrays fail here. The text is parsed before the
    // type is checked, so an unparseable string fails with JsonSyntaxException even when typeOfT
    // is not Date.
    if (!(json instanceof JsonPrimitive)) {
      throw new JsonParseException("The date should be a string value");
    } else {
      final Date date = this.parseDate(json);
      // This is an exact class match, so a subclass of Date as the target type gets the
      // IllegalArgumentException.
      if (typeOfT == Date.class) {
        return date;
      } else {
        throw new IllegalArgumentException(this.getClass() + " cannot deserialize to " + typeOfT);
      }
    }
  }

  private Date parseDate(final JsonElement json) {
    synchronized (this.primaryParser) {
      try {
        // The order is primary, formatter, tertiary, secondary, then UTC. With the two-string
        // constructor, that is the primary pattern in the default locale and then in US, and the
        // secondary pattern in the default locale and then in US. Each failure is dropped except
        // the last.
        return this.primaryParser.parse(json.getAsString());
      } catch (ParseException primaryFailed) {
        try {
          return this.formatter.parse(json.getAsString());
        } catch (ParseException formatterFailed) {
          try {
            return this.tertiaryParser.parse(json.getAsString());
          } catch (ParseException tertiaryFailed) {
            try {
              return this.secondaryParser.parse(json.getAsString());
            } catch (ParseException secondaryFailed) {
              try {
                return this.utcFormat.parse(json.getAsString());
              } catch (ParseException utcFailed) {
                // Only the UTC failure is chained into the thrown exception, and the exception
                // message is the raw input text.
                utcFailed.printStackTrace();
                throw new JsonSyntaxException(json.getAsString(), utcFailed);
              }
            }
          }
        }
      }
    }
  }

  @Override
  public String toString() {
    // Gives, for example, "GsonDateAdapter(SimpleDateFormat)", naming only the class of the
    // primary parser.
    return GsonDateAdapter.class.getSimpleName() + "(" + this.primaryParser.getClass().getSimpleName() + ")";
  }
}
