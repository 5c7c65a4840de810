/*
 * Holds one banner record as eleven string fields. It flattens them into one line in declaration
 * order, with a separator that defaults to backtick-tilde.
 */
package app.watch

data class WatchBanner (
	val seq: String,
	val name: String,
	val imageUrl: String,
	val exposeYn: String,
	val type: String,
	val startDate: String,
	val endDate: String,
	val addcardCode: String,
	val link: String,
	val linkData: String,
	val exposeCardList: String
) {
	/**
	 * With CH "|", seq "1", name "A" and all other fields empty, the result starts "1|A|" and
	 * holds ten separators, none after exposeCardList.
	 */
	fun toSaveString(CH : String = "`~") : String {
		return 	"${seq}${CH}" +
				"${name}${CH}" +
				"${imageUrl}${CH}" +
				"${exposeYn}${CH}" +
				"${type}${CH}" +
				"${startDate}${CH}" +
				"${endDate}${CH}" +
				"${addcardCode}${CH}" +
				"${link}${CH}" +
				"${linkData}${CH}" +
				exposeCardList
	}

	/**
	 * Gives the same text as toSaveString. A bare toString() call resolves to the data class's
	 * generated toString, not to this default.
	 */
	fun toString(CH : String = "`~") : String {
		return "${seq}${CH}" +
				"${name}${CH}" +
				"${imageUrl}${CH}" +
				"${exposeYn}${CH}" +
				"${type}${CH}" +
				"${startDate}${CH}" +
				"${endDate}${CH}" +
				"${addcardCode}${CH}" +
				"${link}${CH}" +
				"${linkData}${CH}" +
				exposeCardList
	}
}
