package callback

/**
 * Run when a dialog's job is done, before it closes (ClipboardRoomDialog's enterCallback).
 */
typealias DismissCallback = () -> Unit
