/*
 * Runs one sample exam attempt for the test id passed in the starting intent, showing one question
 * at a time with its four choices in a fresh random order. A touch on a choice, Next or Prev
 * records an answer through the test session, moves questionIndex and starts the fade-out. When
 * the fade-out ends, onAnimationEnd either shows the question at the new index and fades it in,
 * or, past the last question, asks whether to review from the start or close. Closing finishes the
 * session and opens the result summary for the same test id. showQuestion rebuilds answerOrder and
 * correctAnswerPosition, so they match the question on screen when a touch arrives.
 */
package com.garnoto.hamradioexamcore.SampleTest;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garnoto.hamradioexamcore.BaseClasses.Activities.AmateurRadioExamAdActivity;
import com.garnoto.hamradioexamcore.HamRadioExamCoreApp;
import com.garnoto.hamradioexamtech.R;

import miterel.update.ExamDatabase;

import java.util.Random;

/**
 * Listens to its own fade animations, so the end of each fade-out drives the move to the next
 * question.
 */
public class SampleTestActivity
extends AmateurRadioExamAdActivity
implements Animation.AnimationListener
{
/**
 * Fade-in takes 500 ms and fade-out 1000 ms. Both keep their end state, so the container stays
 * hidden from the end of a fade-out until the next fade-in starts.
 */
public AlphaAnimation fadeInAnimation
, fadeOutAnimation
;

/**
 * questionIndex is the session row to show, counted from 0. questionCount is how many rows the
 * test walks through. correctAnswerPosition is the on-screen slot (0 is A, 3 is D) that holds the
 * right choice. answerOrder maps each slot to its original choice id.
 */
public int questionIndex
, questionCount = 0
, correctAnswerPosition = -1
, answerOrder[]
;

public long testId;

/**
 * Scrolled back to the top each time a question is drawn.
 */
public ScrollView scrollView;

public RelativeLayout questionContainer;

public ExamDatabase.TestSession testSession;

/**
 * Read from the pref_sync_instant_test preference. When true, a chosen answer is coloured right or
 * wrong at once; otherwise it is only marked as selected.
 */
public boolean instantSync;

/**
 * Handles every touch on the four choices: index is the on-screen slot (0 for A) and viewId is the
 * touched view. For example, with answerOrder [2,1,0,3], a release on B records choice 1 and a
 * release on A records choice 2.
 */
public boolean onAnswerTouched(int action, int index, int viewId) {
    // Slot ids in order A to D, so idList[i] is the view showing answerOrder[i].
    int[] idList = new int[] {
            R.id.answer1_txt
            , R.id.answer2_txt
            , R.id.answer3_txt
            , R.id.answer4_txt
    };

    TextView v = (TextView) findViewById(viewId);

    // A press resets every slot to plain and then highlights only the pressed one, so at most one
    // slot looks chosen during a press.
    if (action == MotionEvent.ACTION_DOWN) {
        for(int i = 0; i < idList.length; i++) {
            TextView t = (TextView) findViewById(idList[i]);
            t.setBackgroundResource(R.drawable.question_answer_txt_background);
        }
        v.setBackgroundResource(R.drawable.question_answer_selected_txt_background);
    } else if (action == MotionEvent.ACTION_UP && questionContainer.getAnimation() != this.fadeOutAnimation) {
        // A release while the question fades out is ignored, so one question is never skipped.
        // Stores the shuffled slot's choice id, not the slot number. It applies to the question
        // row moved to in showQuestion, whatever questionIndex becomes next.
        testSession.recordAnswer(answerOrder[index]);

        // Always record the answer and go to the next question
        questionIndex++;
        // The fade-out hands control to onAnimationEnd, which draws the question at the already
        // advanced questionIndex. The colouring set below stays visible while the container fades.
        questionContainer.startAnimation(this.fadeOutAnimation);

        // The released slot is compared with correctAnswerPosition, which was set by this
        // question's shuffle.
        if (instantSync) {
            if (this.correctAnswerPosition == index) {
                v.setBackgroundResource(R.drawable.question_answer_correct_txt_background);
            } else {
                v.setBackgroundResource(R.drawable.question_answer_incorrect_txt_background);
            }

        } else {
            // Answer has been registered.
            v.setBackgroundResource(R.drawable.question_answer_selected_txt_background);
        }

    } else if (action == MotionEvent.ACTION_CANCEL) {
		/* No new answer was selected. Return to the original answer setting */
        v.setBackgroundResource(R.drawable.question_answer_txt_background);
        // A cancelled press restores the stored selection, if any, with the same colours
        // showQuestion uses.
        for(int i = 0; i < idList.length; i++) {
            // change the button background
            if (testSession.questions.selectedAnswer == answerOrder[i]) {
                // Identify the original selection.
                TextView t = (TextView) findViewById(idList[i]);
                t.setBackgroundResource(R.drawable.question_answer_txt_background);
                if (instantSync) {
                    // Both sides are on-screen slot numbers, so slot i is right only when it
                    // equals correctAnswerPosition.
                    if (this.correctAnswerPosition == i) {
                        t.setBackgroundResource(R.drawable.question_answer_correct_txt_background);
                    } else {
                        t.setBackgroundResource(R.drawable.question_answer_incorrect_txt_background);
                    }

                } else {
                    t.setBackgroundResource(R.drawable.question_answer_selected_txt_background);
                }
            }
        }
    }

    // Every action is consumed, including ones not handled above. Returning true on the press
    // keeps the UP or CANCEL of the same gesture coming to this listener.
    return true;
}

/**
 * Skips forward without choosing. The questions record still points at the shown question when
 * -1 is recorded, because incrementing questionIndex does not move it.
 */
public boolean onNextTouched(int action) {
    TextView v = (TextView) findViewById(R.id.nav_next_txt);

    if (action == MotionEvent.ACTION_DOWN) {
        v.setBackgroundResource(R.drawable.question_answer_selected_txt_background);
    } else if (action == MotionEvent.ACTION_UP) {
        v.setBackgroundResource(R.drawable.question_answer_txt_background);
        // Moving the index before the fade means onAnimationEnd shows the following question.
        // After the last question, onAnimationEnd opens the end-of-test dialog instead.
        questionIndex++;
        testSession.recordAnswer(-1);
        questionContainer.startAnimation(this.fadeOutAnimation);
    } else if (action == MotionEvent.ACTION_CANCEL) {
        v.setBackgroundResource(R.drawable.question_answer_txt_background);
    }

    return true;
}

/**
 * Steps back one question and records -1 for the shown question, the same as Next does.
 * showQuestion hides Prev on the first question, so this button cannot take questionIndex below 0.
 */
public boolean onPrevTouched(int action) {
    TextView v = (TextView) findViewById(R.id.nav_prev_txt);

    if (action == MotionEvent.ACTION_DOWN) {
        v.setBackgroundResource(R.drawable.question_answer_selected_txt_background);
    } else if(action == MotionEvent.ACTION_UP) {
        v.setBackgroundResource(R.drawable.question_answer_txt_background);
        questionIndex--;
        testSession.recordAnswer(-1);
        questionContainer.startAnimation(this.fadeOutAnimation);
    } else if(action == MotionEvent.ACTION_CANCEL) {
        v.setBackgroundResource(R.drawable.question_answer_txt_background);
    }

    return true;
}

/**
 * Calls the base back handling directly and skips the answered-count check in onBackPressed, so a
 * dialog button can leave without the dialog being shown again.
 */
public void exitActivity()
{
    super.onBackPressed();
}

/**
 * A test with no answers is discarded and left at once. Otherwise a dialog offers to keep it,
 * discard it, or stay. "Continue test" does nothing, so the dialog just closes and the current
 * question stays on screen.
 */
@Override
public void onBackPressed()
{
    if (dataManager.answeredCount(testId) == 0) {
        dataManager.discardTest(testId);
        super.onBackPressed();
    } else {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Abandon this test?");
        builder.setMessage("Doy you want to keep this unfinished test ? Discard it ? Or continue with this test ?");

        builder.setPositiveButton("Quit and Keep", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                exitActivity();
            }
        });

        builder.setNegativeButton("Quit and Discard", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dataManager.discardTest(testId);
                exitActivity();
            }
        });

        builder.setNeutralButton("Continue test", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }
}

/**
 * Draws the question at the questionIndex field. index only decides whether Prev is shown, so
 * callers pass questionIndex. Each call builds a new shuffle, so redrawing the same question, as
 * onResume does, can reorder its choices.
 */
public void showQuestion(int index)
{
    scrollView.scrollTo(0, 0);
    TextView v = (TextView) findViewById(R.id.nav_prev_txt);
    if (index == 0) {
        v.setVisibility(View.GONE);
    } else {
        v.setVisibility(View.VISIBLE);
    }

    // Must come before the shuffle, which reads this question's correctIndex.
    testSession.questions.moveToPosition(questionIndex);

    { // Prepare the answer order list.
        // answerOrder starts as 0,1,2,3 and is shuffled in place. The correct slot is found during
        // the shuffle, not afterwards.
        this.answerOrder = new int[4];
        for(int i = 0; i < 4; i++) {
            this.answerOrder[i] = i;
        }
        Random random = new Random();
        for(int i = 0; i < 4; i++) {
            // Fisher–Yates shuffle: j is drawn from i to 3, and t is the value that lands in slot
            // i. For example, with [0,1,2,3], i=0 and j=2, the order becomes [2,1,0,3]. If
            // correctIndex is 2, the correct choice is shown as "A".
            int j = random.nextInt(4 - i) + i;
            int t = this.answerOrder[j];
            this.answerOrder[j] = this.answerOrder[i];
            this.answerOrder[i] = t;

            // Slot i is final once step i places t, because later steps swap only positions above
            // i. After all four steps, correctAnswerPosition holds the slot of correctIndex
            // whenever correctIndex is between 0 and 3.
            if (this.testSession.questions.question.correctIndex == t) this.correctAnswerPosition = i;
        }
    } // end of preparing the answer order list

    TextView progress = (TextView)findViewById(R.id.progress_txt);
    // The count is shown from 1: with questionIndex 0 and 35 questions it reads "Question 1 of
    // 35".
    progress.setText(String.format("Question %d of %d", questionIndex + 1, this.questionCount));

    String title = String.format("%s - %s",
            this.testSession.questions.question.code,
            this.testSession.questions.question.text);
    TextView questiontitle = (TextView)findViewById(R.id.question_txt);
    questiontitle.setText(title);

    // An empty figure name clears the image, so a figure from the previous question does not stay
    // on screen.
    String fileName = this.testSession.questions.question.figureName;
    if (fileName.length() > 0) {
        // The parent of the files dir plus "/files" is the files dir again. The figure is read
        // from there by name, trying .png first and then .jpg.
        String filesDir = this.getFilesDir().getPath();
        String parentDir = filesDir.substring(0, filesDir.lastIndexOf("/"));
        Bitmap bitmap;
        fileName = parentDir + "/files" + "/" + fileName;
        bitmap = BitmapFactory.decodeFile(fileName+".png");
        // If neither file decodes, bitmap stays null and setImageBitmap clears the view.
        if (bitmap == null) bitmap = BitmapFactory.decodeFile(fileName+".jpg");
        ImageView iv = (ImageView)findViewById(R.id.question_figure);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setImageBitmap(bitmap);
    } else {
        ImageView iv = (ImageView)findViewById(R.id.question_figure);
        iv.setImageDrawable(null);
    }

    // Answer choices.
    {
        {
            String answerChoice;
            // The selected choice's text is read from answers after the move. This stays the same
            // for the other three slots.
            testSession.questions.question.answers.moveToPosition(answerOrder[0]);
            answerChoice = String.format("%s) %s", "A", testSession.questions.question.answers.text);
            TextView answerChoiceText = (TextView)findViewById(R.id.answer1_txt);
            answerChoiceText.setText(answerChoice);
            // A slot is drawn as chosen only when its original choice id equals the stored
            // selectedAnswer, using the same colour rules as onAnswerTouched. Every other slot is
            // reset to plain, which removes colours left from the previous question.
            if (testSession.questions.selectedAnswer == answerOrder[0]) {
                if (instantSync) {
                    if (this.correctAnswerPosition == 0) {
                        answerChoiceText.setBackgroundResource(R.drawable.question_answer_correct_txt_background);
                    } else {
                        answerChoiceText.setBackgroundResource(R.drawable.question_answer_incorrect_txt_background);
                    }

                } else {
                    answerChoiceText.setBackgroundResource(R.drawable.question_answer_selected_txt_background);
                }
            }
            else {
                answerChoiceText.setBackgroundResource(R.drawable.question_answer_txt_background);
            }
        }
        {
            String answerChoice;
            testSession.questions.question.answers.moveToPosition(answerOrder[1]);
            answerChoice = String.format("%s) %s", "B", testSession.questions.question.answers.text);
            TextView answerChoiceText = (TextView)findViewById(R.id.answer2_txt);
            answerChoiceText.setText(answerChoice);
            if (testSession.questions.selectedAnswer == answerOrder[1]) {
                if (instantSync) {
                    if (this.correctAnswerPosition == 1) {
                        answerChoiceText.setBackgroundResource(R.drawable.question_answer_correct_txt_background);
                    } else {
                        answerChoiceText.setBackgroundResource(R.drawable.question_answer_incorrect_txt_background);
                    }

                } else {
                    answerChoiceText.setBackgroundResource(R.drawable.question_answer_selected_txt_background);
                }
            }
            else {
                answerChoiceText.setBackgroundResource(R.drawable.question_answer_txt_background);
            }
        }
        {
            String answerChoice;
            testSession.questions.question.answers.moveToPosition(answerOrder[2]);
            answerChoice = String.format("%s) %s", "C", testSession.questions.question.answers.text);
            TextView answerChoiceText = (TextView)findViewById(R.id.answer3_txt);
            answerChoiceText.setText(answerChoice);
            if (testSession.questions.selectedAnswer == answerOrder[2]) {
                if (instantSync) {
                    if (this.correctAnswerPosition == 2) {
                        answerChoiceText.setBackgroundResource(R.drawable.question_answer_correct_txt_background);
                    } else {
                        answerChoiceText.setBackgroundResource(R.drawable.question_answer_incorrect_txt_background);
                    }

                } else {
                    answerChoiceText.setBackgroundResource(R.drawable.question_answer_selected_txt_background);
                }
            }
            else {
                answerChoiceText.setBackgroundResource(R.drawable.question_answer_txt_background);
            }
        }
        {
            String answerChoice;
            testSession.questions.question.answers.moveToPosition(answerOrder[3]);
            answerChoice = String.format("%s) %s", "D", testSession.questions.question.answers.text);
            TextView answerChoiceText = (TextView)findViewById(R.id.answer4_txt);
            answerChoiceText.setText(answerChoice);
            if (testSession.questions.selectedAnswer == answerOrder[3]) {
                if (instantSync) {
                    if (this.correctAnswerPosition == 3) {
                        answerChoiceText.setBackgroundResource(R.drawable.question_answer_correct_txt_background);
                    } else {
                        answerChoiceText.setBackgroundResource(R.drawable.question_answer_incorrect_txt_background);
                    }

                } else {
                    answerChoiceText.setBackgroundResource(R.drawable.question_answer_selected_txt_background);
                }
            }
            else {
                answerChoiceText.setBackgroundResource(R.drawable.question_answer_txt_background);
            }
        }
    }
}

@Override
public void onCreate(Bundle savedInstanceState)
{
    super.initActivityLayout(savedInstanceState
            , R.layout.study_a_section
            , R.id.mymainlayout
            , R.id.content_container
    );

    // Alphas housekeeping.
    this.fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
    this.fadeInAnimation.setDuration(500);
    this.fadeInAnimation.setFillAfter(true);
    // Both fades report to this activity, but only the end of the fade-out does anything, in
    // onAnimationEnd.
    this.fadeInAnimation.setAnimationListener(this);

    this.fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
    this.fadeOutAnimation.setDuration(1000);
    this.fadeOutAnimation.setFillAfter(true);
    this.fadeOutAnimation.setAnimationListener(this);

    HamRadioExamCoreApp app = (HamRadioExamCoreApp) getApplication();

    long testId =  0;
    Intent intent = getIntent();
    // Without the extra, getLongExtra returns the default of 0.
    testId = intent.getLongExtra("com.garnoto.app.AmateurRadioExam.SampleTest.testId", testId);
    this.testId = testId;
    // The session is moved to position 0 before its questions are counted or shown.
    this.testSession = dataManager.getTestSession(dataManager.loadTest(testId));
    testSession.moveToPosition(0);

    this.scrollView = (ScrollView)findViewById(R.id.scroller);

    {
        TextView v = (TextView)findViewById(R.id.answer1_txt);
        v.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent me) {
                // Each choice passes its fixed slot number. answerOrder turns it into the original
                // choice id when the touch is released.
                return onAnswerTouched(me.getAction(), 0, R.id.answer1_txt);
            }
        });
    }
    {
        TextView v = (TextView)findViewById(R.id.answer2_txt);
        v.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent me) {
                return onAnswerTouched(me.getAction(), 1, R.id.answer2_txt);
            }
        });
    }
    {
        TextView v = (TextView)findViewById(R.id.answer3_txt);
        v.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent me) {
                return onAnswerTouched(me.getAction(), 2, R.id.answer3_txt);
            }
        });
    }
    {
        TextView v = (TextView)findViewById(R.id.answer4_txt);
        v.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent me) {
                return onAnswerTouched(me.getAction(), 3, R.id.answer4_txt);
            }
        });
    }

    ((TextView)findViewById(R.id.instructions_txt)).setText("Touch the correct answer to continue...");
    this.questionContainer = (RelativeLayout)findViewById(R.id.question_container);

    // Trial mode caps the walk at 3 questions, whatever the test holds. onAnimationEnd ends the
    // test once questionIndex reaches this count.
    this.questionCount = testSession.questions.getCount();
    if (app.trialMode) {
        this.questionCount = 3;
    }

    {
        TextView v = (TextView)findViewById(R.id.nav_prev_txt);
        v.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent me) {
                return onPrevTouched(me.getAction());
            }
        });
    }
    {
        TextView v = (TextView)findViewById(R.id.nav_next_txt);
        v.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent me) {
                return onNextTouched(me.getAction());
            }
        });
    }

    {
        // Resume after the questions already answered in this test.
        Cursor cursor = dataManager.answeredQuestions(this.testId);
        // The number of answered questions is used as the index: 10 answered of 35 gives index 10,
        // shown as "Question 11 of 35". When the count reaches questionCount, as with 3 answers in
        // trial mode, the test starts again at 0.
        if (cursor.getCount() < this.questionCount) {
            this.questionIndex = cursor.getCount();
        } else {
            this.questionIndex = 0;
        }
        // Only the count is needed, so the cursor is closed right away.
        cursor.close();
    }

    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
    // Must be read before the first showQuestion, which uses it to colour a stored selection.
    instantSync = preferences.getBoolean("pref_sync_instant_test", false);

    showQuestion(this.questionIndex);
}

@Override
public void onResume( )
{
    super.onResume();

    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
    // Read again so a change made to the preference while this screen was hidden takes effect.
    instantSync = preferences.getBoolean("pref_sync_instant_test", false);

    // On first start this follows the draw in onCreate, so the choices are reshuffled before the
    // user sees them.
    showQuestion(this.questionIndex);
}

@Override
public void onAnimationEnd(Animation animation)
{
    // Only the end of the fade-out advances the test; the end of the fade-in is ignored.
    if (animation == this.fadeOutAnimation) {
        // questionIndex was already moved by the touch handler that started the fade-out.
        if (this.questionIndex < this.questionCount) {
            this.showQuestion(this.questionIndex);
            this.questionContainer.startAnimation(this.fadeInAnimation);
        } else  {
            // End of the test session.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The dialog cannot be cancelled, so Back does not dismiss it; the user must pick
            // Review or Close.
            builder.setMessage("Do you want to change/confirm your answers ? Or close the quiz ?")
                    .setCancelable(false);
            builder.setPositiveButton("Review", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Review restarts at question 0 with the stored answers shown. The container
                    // is still faded out, so it is faded back in.
                    questionIndex = 0;
                    showQuestion(questionIndex);
                    questionContainer.startAnimation(fadeInAnimation);
                }
            });
            builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // The session is finished before the summary starts, and the summary receives
                    // the same test id extra this activity was started with.
                    testSession.finish();
                    Intent intent = new Intent(SampleTestActivity.this, SampleTestResultSummaryActivity.class);
                    intent.putExtra("com.garnoto.app.AmateurRadioExam.SampleTest.testId", testId);
                    startActivity(intent);
                    // Only the dialog is closed here; this activity itself is not finished.
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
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

} // End class SampleTestActivity
