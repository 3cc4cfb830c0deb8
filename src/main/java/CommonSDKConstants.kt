/**
 * Holds one shared string constant, SDK_TAG, used as the SDK's tag.
 */
object CommonSDKConstants {
    const val SDK_TAG = "_COMMON_SDK_6.1.5.2_"
}
