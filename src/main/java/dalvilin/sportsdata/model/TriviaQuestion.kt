package dalvilin.sportsdata.model

import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

/** A Jeopardy! clue. */
data class TriviaQuestion(
    @SerializedName("Category") val category: String?,
    @SerializedName("QuestionText") val questionText: String?,
    @SerializedName("AnswerText") val answerText: String?,
    @SerializedName("ShowDateStr") val showDateStr: String?
) {
    /** The air date of the show. */
    val showDate: DateTime? get() = ModelDates.parse(showDateStr)?.let { DateTime(it) }
}
