/*
 * Declares an empty utility class with no fields or methods.
 */
package pro.elbebex.common.utils;

public class FxmlUtils {
}
