/*
 * Models a Gson-parsed response of question details, with rows holding the questions and total the
 * count sent with them. Each DetailRow carries its options as Answer objects, the user's own
 * Answer and the right answer as a letter string. Answer also has factories that build answers
 * typed in by the user rather than parsed from the server.
 */
package com.dravirex.communication.response

import com.google.gson.annotations.SerializedName
import com.dravirex.base.entity.BaseBody
import com.dravirex.base.entity.BaseStruct

/**
 * 题目详解
 */
data class QuestionDetailResp(
    @SerializedName("rows") val rows: List<DetailRow>,
    @SerializedName("total") val total: Int
) : BaseStruct<QuestionDetailResp>() {

    /**
     * Always answers true for this response, whatever its content.
     */
    override fun shouldIgnoreStateCheck(): Boolean = true

    /**
     * isMark and answers are var, so a row can be changed after parsing while its other fields
     * stay fixed.
     */
    data class DetailRow(
        @SerializedName("id") val id: Long,//题目id
        @SerializedName("questionName") val questionName: String,//题目名称
        @SerializedName("questionBankId") val questionBankId: Long,//题库id
        @SerializedName("courseId") val courseId: Long,//课程id
        @SerializedName("chapterId") val chapterId: Long,//章id
        @SerializedName("sectionId") val sectionId: Long?,//节id
        @SerializedName("loreId") val loreId: Long?,//知识点id
        @SerializedName("type") val type: String,//题型
        @SerializedName("isCorrect") val isCorrect: Int,//是否正确
        @SerializedName("questionDifficulty") val questionDifficulty: Int,//题目难易度
        @SerializedName("testType") val testType: Int,//测验类型
        @SerializedName("status") val status: Int,//题目状态
        @SerializedName("remark") val remark: String?,//题目备注
        @SerializedName("isMark") var isMark: Int?,//是否标记
        @SerializedName("isError") val isError: Int?,//是否加入错题库
        @SerializedName("answers") var answers: List<Answer>?,//答案列表
        @SerializedName("myAnswer") val myAnswer: Answer?,//我的答案
        @SerializedName("rightAnswer") val rightAnswer: String,//正确答案，如“A”,"ABC"
        @SerializedName("score") val score: Int?,//正确答案中代表的分值
    ) : BaseBody(), Cloneable {
        public override fun clone(): DetailRow {
            // Widens clone to public and casts the result of super.clone() back to DetailRow.
            return super.clone() as DetailRow
        }

    }

    data class Answer(
        @SerializedName("id") val id: Long,//答案id
        @SerializedName("itemCode") val itemCode: String,//答案ABCD的号码
        @SerializedName("content") val content: String,//答案内容
        @SerializedName("isCorrect") val isCorrect: Int,//是正确
        @SerializedName("seq") val seq: Int,//排序
        @SerializedName("questionsId") val questionsId: Int,//题目id
        @SerializedName("createTime") val createTime: Long?,//创建时间
        @SerializedName("status") val status: Int?,//状态
        @SerializedName("updateTime") val updateTime: Long?,//更新时间
    ) : BaseBody(), Cloneable {
        companion object {

            /**
             * 用户自己输入[content]时候使用此方法来声明内容，生成一个新的简单答案，而非从接口解析。
             * @param content String 题目的答案
             * @param index Int 答案序列
             * @return Answer
             */
            fun simpleAnswer(content: String, index: Int, isCorrect: Int): Answer {
                // The index fills both id and seq, so simpleAnswer("B", 2, 1) yields id 2, seq 2
                // and isCorrect 1. itemCode is left empty, questionsId is 0 and the time and
                // status fields stay null.
                val answer = Answer(index.toLong(), "", content, isCorrect, index, 0, null, null, null)
                // Type 3 sets answers from this overload apart from those of the subjective
                // overload, which uses 5.
                answer.setItemMutableType(3)
                return answer
            }

            /**
             * 主观题中输入答案使用
             * @param content String
             * @param index Int
             * @return Answer
             */
            fun simpleAnswer(content: String, index: Int): Answer {
                // Uses the same layout as the three-argument overload, but isCorrect is fixed at
                // 0, so simpleAnswer("text", 0) gives id 0, seq 0 and isCorrect 0.
                val answer = Answer(index.toLong(), "", content, 0, index, 0, null, null, null)
                answer.setItemMutableType(5)
                return answer
            }
        }

        /**
         * Declares CloneNotSupportedException for Java callers, even though Answer implements
         * Cloneable.
         */
        @Throws(CloneNotSupportedException::class)
        public override fun clone(): Answer {
            return super.clone() as Answer
        }
    }
}
