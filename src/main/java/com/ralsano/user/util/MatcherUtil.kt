/*
 * Two regex-based helpers for rich-text HTML: one collects the src values of img tags, and the
 * other reduces markup to plain text. Both work on raw strings with java.util.regex and keep no
 * state between calls.
 */
package com.ralsano.user.util

import java.util.regex.Matcher
import java.util.regex.Pattern

object MatcherUtil {
    /**
     * 获取富文本里面的图片地址集合
     * */
    fun getImgStr(htmlStr: String?): ArrayList<String> {
        val pics: ArrayList<String> = ArrayList()
        var img: String
        var data: String
        //获取图片地址的规则
        val p = Pattern.compile(
            "<img.*src\\s*=\\s*(.*?)[^>]*?>",
            Pattern.CASE_INSENSITIVE
        )
        // The outer pattern's .* is greedy, so one match can run from the first <img across
        // several tags; the inner loop therefore gathers every src inside each match.
        val m_image = p.matcher(htmlStr)
        while (m_image.find()) {
            // 得到<img />数据
            img = m_image.group()
            // 匹配<img>中的src数据
            val m: Matcher = Pattern.compile("src\\s*=\\s*\"?(.*?)(\"|>|\\s+)").matcher(img)
            // Example: <img src="a.png" alt=x> yields a.png, because the lazy group stops at the
            // closing quote; an unquoted src=b.png> stops at the > or at whitespace.
            while (m.find()) {
                pics.add(m.group(1).also { data = it }!!)
                if (data.contains(" ")) {
                    data = data.replace(" ", "")
                }
            }
        }
        return pics
    }

    fun removeHtmlTag(inputString: String?): String? {
        if (inputString == null) return null
        var htmlStr = inputString!!//含html标签的字符串
        var textStr = ""
        val p_script: Pattern
        var m_script: Matcher
        val p_style: Pattern
        var m_style: Matcher
        val p_html: Pattern
        var m_html: Matcher
        val p_html1: Pattern
        var m_html1: Matcher
        try {
            val regEx_script =
                "<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>"  //定义script的正则表达式{或<script[^>]*?>[\\s\\S]*?<\\/script>
            val regEx_style =
                "<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>"  //定义style的正则表达式{或<style[^>]*?>[\\s\\S]*?<\\/style>
            val regEx_html = "<[^>]+>" //定义HTML标签的正则表达式
            // Entities such as &nbsp; are dropped, not decoded.
            val regEx_html1 = "\\&[a-zA-Z]{1,10};"
            // Order matters: script and style blocks are removed along with their content before
            // the generic tag pass, which would otherwise leave their inner code behind as text.
            p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE)
            m_script = p_script.matcher(htmlStr)
            htmlStr = m_script.replaceAll("") //过滤script标签
            p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE)
            m_style = p_style.matcher(htmlStr)
            htmlStr = m_style.replaceAll("") //过滤style标签
            p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE)
            m_html = p_html.matcher(htmlStr)
            htmlStr = m_html.replaceAll("") //过滤html标签
            p_html1 = Pattern.compile(regEx_html1, Pattern.CASE_INSENSITIVE)
            m_html1 = p_html1.matcher(htmlStr)
            htmlStr = m_html1.replaceAll("") //过滤html转义字符
            // Every whitespace character is removed, including spaces between words, so "a b"
            // becomes "ab".
            val p: Pattern = Pattern.compile("\\s*|\t|\r|\n")
            val m: Matcher = p.matcher(htmlStr)
            htmlStr = m.replaceAll("")
            textStr = htmlStr
        } catch (e: Exception) {
            e.printStackTrace()
            // Any regex failure gives an empty string rather than null.
            return ""
        }
        try {
            val hospitalTitle = "温馨提示"
            // Cuts the text before the last 温馨提示, so "abc温馨提示x" becomes "abc"; if the marker is at
            // index 0, the text is kept whole.
            val indexHospitalTitle = textStr.lastIndexOf(hospitalTitle)
            if (textStr.contains(hospitalTitle) && indexHospitalTitle != 0)
                textStr = textStr.substring(0, indexHospitalTitle)
        }catch (e:Exception){
            e.printStackTrace()
        }
        return textStr //返回文本字符串
    }
}
