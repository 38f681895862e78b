/*
 * Steps through a list of question codes one at a time for study. It shows each question's text,
 * optional figure and four answers, and gives the correct answer its own background. The codes
 * arrive as an intent extra; showQuestion loads each one through dataManager.selectQuestion and
 * reads the shared dataManager.question record. A tap on the correct answer advances questionIndex
 * and fades the question out. onAnimationEnd then shows the next question and fades it in, or
 * finishes the activity after the last one. Taps on other answers change nothing, and the previous
 * and next navigation texts are hidden.
 */
package com.garnoto.hamradioexamcore.StudyASection;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garnoto.hamradioexamcore.BaseClasses.Activities.AmateurRadioExamAdActivity;
import com.garnoto.hamradioexamtech.R;

import miterel.update.ExamDatabase;

import java.util.ArrayList;

public class StudyAQuestionActivity extends AmateurRadioExamAdActivity
    implements Animation.AnimationListener
{
    /**
     * Question code strings from the intent. questionIndex is the question on screen; it equals
     * questionCount only after the last question has been answered.
     */
    private ArrayList questionCodes;
    private int      questionIndex;
    private int      questionCount;
    private RelativeLayout questionContainer;
    private ScrollView scrollView;
    private AlphaAnimation fadeInAnimation;
    private AlphaAnimation fadeOutAnimation;

    public StudyAQuestionActivity()
    {
        questionCount = 0;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        // Only the end of the fade-out drives progress; the end of the fade-in does nothing. With
        // three codes, answering the third raises questionIndex to 3, which equals questionCount,
        // so the activity finishes instead of showing a question.
        if (animation == fadeOutAnimation) {
            if (questionIndex < questionCount) {
                showQuestion(questionIndex);
                questionContainer.startAnimation(fadeInAnimation);
            } else {
                finish();
            }
        }
    }
    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }
    @Override
    public void onAnimationStart(Animation animation)
    {
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.initActivityLayout(savedInstanceState,
                                 R.layout.study_a_section,
                                 R.id.mymainlayout,
                                 R.id.content_container);
        Intent intent;
        intent = getIntent();
        // The extra must be present and hold at least one code, because showQuestion(0) runs at
        // the end of onCreate.
        questionCodes = intent.
            getStringArrayListExtra("com.garnoto.app.AmateurRadioExam.StudyASection.questionCodeList");
        questionCount = questionCodes.size();
        questionIndex = 0;
        // Fade-in takes 500 ms and fade-out 1000 ms. fillAfter keeps each end alpha, so the
        // container stays hidden after the fade-out and fully shown after the fade-in.
        fadeInAnimation = new AlphaAnimation(0.0f,
                                             1.0f);
        fadeInAnimation.setDuration(500);
        fadeInAnimation.setFillAfter(true);
        fadeInAnimation.setAnimationListener(this);
        fadeOutAnimation = new AlphaAnimation(1.0f,
                                              0.0f);
        fadeOutAnimation.setDuration(1000);
        fadeOutAnimation.setFillAfter(true);
        fadeOutAnimation.setAnimationListener(this);
        scrollView = (ScrollView) findViewById(R.id.scroller);
        TextView textView;
        textView = (TextView) findViewById(R.id.answer1_txt);
        // Each answer text passes its 0-based position, which is compared with correctIndex, and
        // its view id.
        textView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return handleAnswerTouch(event.getAction(),
                                             0, 
                                             R.id.answer1_txt);
                }
            });
        textView = (TextView) findViewById(R.id.answer2_txt);
        textView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return handleAnswerTouch(event.getAction(),
                                             1, 
                                             R.id.answer2_txt);
                }
            });
        textView = (TextView) findViewById(R.id.answer3_txt);
        textView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return handleAnswerTouch(event.getAction(),
                                             2, 
                                             R.id.answer3_txt);
                }
            });
        textView = (TextView) findViewById(R.id.answer4_txt);
        textView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return handleAnswerTouch(event.getAction(),
                                             3, 
                                             R.id.answer4_txt);
                }
            });
        // No manual navigation: the only way forward is a correct answer.
        textView = (TextView) findViewById(R.id.nav_prev_txt);
        textView.setVisibility(View.GONE);
        textView = (TextView) findViewById(R.id.nav_next_txt);
        textView.setVisibility(View.GONE);
        questionContainer = (RelativeLayout) findViewById(R.id.question_container);
        showQuestion(questionIndex);
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Returns true for every event, including ACTION_DOWN. That keeps the view receiving the rest
     * of the gesture, so ACTION_UP arrives.
     */
    boolean handleAnswerTouch(int action,
                              int answerIndex,
                              int resourceId)
    {
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            break;
        case MotionEvent.ACTION_UP:
            // A tap while the question fades out is ignored, so one question is never skipped.
            if (dataManager.question.correctIndex == answerIndex
                    && questionContainer.getAnimation() != fadeOutAnimation) {
                questionIndex += 1;
                questionContainer.startAnimation(fadeOutAnimation);
            }
            break;
        default:;
        }
        return true;
    }
    void showQuestion(int questionIndex)
    {
        ExamDatabase.Answer answer;
        // Each question starts scrolled to the top, whatever the previous one left.
        scrollView.scrollTo(0,
                            0);
        String code;
        code = (String) questionCodes.get(questionIndex);
        // Must come before any read of dataManager.question, which this call sets to the question
        // for code.
        dataManager.selectQuestion(code);

        String text;
        TextView txt;
        txt = (TextView) findViewById(R.id.progress_txt);
        // questionIndex here is the parameter, which shadows the field. Index 0 out of 12 codes
        // shows "Question 1 of 12".
        text = String.format("Question %d of %d",
                             questionIndex + 1,
                             questionCount);

        txt.setText(text);

        // question txt
        text = dataManager
            .question.code + " - " + dataManager.question.text;
        txt = (TextView) findViewById(R.id.question_txt);
        txt.setText(text);
        String imagePath;
        imagePath = dataManager.question.figureName;
        if (imagePath != null && imagePath.length() > 0) {
            Bitmap bitmapLogo;
            String fileDirPath;
            String appPath;
            int lastSlashIdx;
            // Strips the last path segment and appends "/files". A files path of /a/b/files
            // becomes /a/b and then /a/b/files again.
            appPath = getFilesDir().getPath();
            lastSlashIdx = appPath.lastIndexOf("/");
            appPath = appPath.substring(0,
                                        lastSlashIdx);
            fileDirPath = appPath + "/files";
            // Tries the figure name with .png, then .jpg. If neither decodes, the bitmap is null
            // and setImageBitmap leaves the figure empty.
            bitmapLogo = BitmapFactory.decodeFile(fileDirPath + "/" + imagePath + ".png");
            if (bitmapLogo == null) {
                bitmapLogo = BitmapFactory.decodeFile(fileDirPath + "/" + imagePath + ".jpg");
            }
            ImageView image;
            image = (ImageView) findViewById(R.id.question_figure);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setImageBitmap(bitmapLogo);
        } else {
            // Clears the figure, so a question without one does not keep the previous question's
            // image.
            ImageView image;
            image = (ImageView) findViewById(R.id.question_figure);
            image.setImageDrawable(null);
        }
        // answers is positioned by moveToPosition, so each label and text read must follow its
        // own move. Four answers are assumed.
        dataManager.question.answers.moveToPosition(0);
        answer = dataManager.question.answers;
        text = String.format("%s) %s",
                             answer.label,
                             answer.text);
        txt = (TextView) findViewById(R.id.answer1_txt);
        txt.setText(text);
        // correctIndex uses the same 0-based numbering as the answer positions. Both branches set
        // a background because the same four views serve every question; otherwise a previous
        // question's correct highlight would stay.
        if (dataManager.question.correctIndex == 0) {
            txt.setBackgroundResource(R.drawable.question_answer_correct_txt_background);
        } else {
            txt.setBackgroundResource(R.drawable.question_answer_txt_background);
        }

        dataManager.question.answers.moveToPosition(1);
        answer = dataManager.question.answers;
        text = String.format("%s) %s",
                             answer.label,
                             answer.text);
        txt = (TextView) findViewById(R.id.answer2_txt);
        txt.setText(text);
        // Same check for the second answer, position 1.
        if (dataManager.question.correctIndex == 1) {
            txt.setBackgroundResource(R.drawable.question_answer_correct_txt_background);
        } else {
            txt.setBackgroundResource(R.drawable.question_answer_txt_background);
        }

        dataManager.question.answers.moveToPosition(2);
        answer = dataManager.question.answers;
        text = String.format("%s) %s",
                             answer.label,
                             answer.text);
        txt = (TextView) findViewById(R.id.answer3_txt);
        txt.setText(text);
        if (dataManager.question.correctIndex == 2) {
            txt.setBackgroundResource(R.drawable.question_answer_correct_txt_background);
        } else {
            txt.setBackgroundResource(R.drawable.question_answer_txt_background);
        }

        dataManager.question.answers.moveToPosition(3);
        answer = dataManager.question.answers;
        text = String.format("%s) %s",
                             answer.label,
                             answer.text);
        txt = (TextView) findViewById(R.id.answer4_txt);
        txt.setText(text);
        // Same check for the last answer, position 3.
        if (dataManager.question.correctIndex == 3) {
            txt.setBackgroundResource(R.drawable.question_answer_correct_txt_background);
        } else {
            txt.setBackgroundResource(R.drawable.question_answer_txt_background);
        }
    }
}
