/*
 * Holds the network layer's string constants: a base URL, the status and code values that mark
 * success, and web addresses for Facebook and customer service pages.
 */
package com.zalbezo.gp.network

object KrApiConstants {

    /***********  BASE_URL   ************/
    const val BASE_URL = "https://api.kr.example/"


    /**
     * Both success markers are strings rather than numbers, so a check against them needs the text
     * form, such as "1".
     */
    const val STATUS_SUCCESS = "1"
    const val CODE_SUCCESS = "100"

    /*** Facebook  ***/
    const val FACEBOOK_URL = "https://graph.facebook.com/me/ids_for_business"

    /*** Customer service ***/
    const val CUSTOMER_URL = "https://im.example/player/dist/index.html?secret="
    const val CUSTOMER_GET_TOKEN_URL = "https://im.example:12333/getToken"
    const val EYOU_CUSTOMER_SECRET = "YOUR_CUSTOMER_SECRET"

    /*** Korean URL  ***/
    const val KR_CUSTOMER_URL = "https://cs.kr.example/cs/#/?secret="



}
