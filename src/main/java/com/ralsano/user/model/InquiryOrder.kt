package com.ralsano.user.model

/**
 * Property names double as the payload keys because nothing here renames them, so keep their
 * spelling. All-default parameters give deserializers a no-arg constructor.
 */
data class InquiryOrder(
    var askIUID: String = "",   //问诊单ID
    var ask_flag: Int = 0,  //1 待接单 2 进行中 3已退款 4问诊结束，待评价 5问诊完成 6不允许接单 13已取消 16 进行中病历未提交
    var create_time: String = "", //生成时间
    var doctorName: String? = null, //远程医生名字
    var doctorid: String? = null,   //医生ID
    var drugHead_flag: Int = 0, //接单方式 (1,"指定医生接单").(0 "抢单接诊")
    var ill_note: String = "",  //病情描述
    var isEval: Int = 0,    //是否已经评价，0 未评价
    var patienName: String = "",    //就诊人名字
    var patientid: String = "", //就诊人ID
    var pay_flag: Int = 0,  //订单状态
    var pay_money: Int = 0, //支付金额
    var pay_time_stamp: Int = 0,    //到达支付时间, 单位秒
    var the_img: String? = null,    //提交报告
    var the_level: String? = null,  //申请加急审方
    var userid: String = "" //订单对应的用户ID
)
