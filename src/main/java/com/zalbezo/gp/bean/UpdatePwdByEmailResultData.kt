package com.zalbezo.gp.bean

/**
 * No caller reads this answer's fields.
 */
class UpdatePwdByEmailResultData
