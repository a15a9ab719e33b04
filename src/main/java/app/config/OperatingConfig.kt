/*
 * Holds one operating slot's jump URL, landing type, image URL and activity id, which create fills
 * from a JSON object.
 */
package app.config

import org.json.JSONObject

/**
 * 运营坑位config实体类
 *
 */
class OperatingConfig {
    /**
     * 跳转url
     */
    var jumpUrl: String = ""

    /**
     * 跳转类型
     */
    var landingType = 0

    /**
     * 活动图片url
     */
    var imageUrl: String = ""

    /**
     * 活动id
     */
    var activityId: String = ""

    companion object {
        /**
         * Returns null only for a null object. Missing keys give empty strings and 0, so an empty
         * JSON object still yields a config.
         */
        fun create(dataObj: JSONObject?): OperatingConfig? {
            dataObj?.let {
                val d = OperatingConfig()
                d.jumpUrl = it.optString("jump_url")
                d.landingType = it.optInt("landing_type")
                d.imageUrl = it.optString("image")
                d.activityId = it.optString("activity_id")
                return d
            }
            return null
        }
    }
}
