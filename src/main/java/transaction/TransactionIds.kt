package transaction

/**
 * Ids of WeChat requests: the kind of request followed by the time it was made.
 */
object TransactionIds {
    fun build(time: Long, type: String): String = type + time
}
