/*
 * Holds two untyped values that callers must cast back, such as a decoded string and its Short
 * size.
 */
package app.net.request

data class Tuple(var x: Any, var y: Any) {
    override fun toString(): String {
        return "Tuple(x=$x, y=$y)"
    }
}
