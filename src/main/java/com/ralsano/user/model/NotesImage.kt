package com.ralsano.user.model

/**
 * 诊断笔记图片
 *
 */
class NotesImage(var id:Int=0, var name:String="")
