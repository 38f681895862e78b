/*
 * Runs a multiple-choice quiz session loaded from the database by the review id passed in the
 * intent. Each question is shown with its four answers shuffled into slots A to D. Releasing an
 * answer or a navigation button saves through the session, moves questionIndex and starts the
 * fade-out. onAnimationEnd then draws the next question and fades it in, or shows the end dialog
 * once questionIndex reaches questionCount. questionIndex, answerOrder and correctIndex are
 * shared: showQuestion rewrites them and the touch handlers read them, so they only describe the
 * question on screen. A back press deletes a session that has no saved answers and otherwise asks
 * whether to keep or discard it.
 */
package com.garnoto.hamradioexamcore.SectionQuiz;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

public class SectionQuizActivity extends AmateurRadioExamAdActivity implements Animation.AnimationListener {

    /**
     * Position in quizSession.questions of the question on screen. The handlers change it before
     * the fade-out starts, and onAnimationEnd reads it afterwards.
     */
    public int questionIndex;
    /**
     * Number of questions to walk through: the cursor count, or 3 in trial mode. Reaching it ends
     * the pass.
     */
    public int questionCount = 0;
    /**
     * Slot from 0 to 3 that the latest shuffle gave to the correct answer. It stays -1 until
     * showQuestion first runs.
     */
    public int correctIndex = -1;
    /**
     * Maps each on-screen slot to a stored answer index. answerOrder[slot] is what gets saved and
     * what is compared with selectedAnswer.
     */
    public int[] answerOrder;
    public long reviewId;
    /**
     * Both fades report to this activity. onAnimationEnd tells them apart by identity, and only
     * the end of the fade-out moves to another question.
     */
    public AlphaAnimation fadeInAnimation;
    public AlphaAnimation fadeOutAnimation;
    public ExamDatabase.QuizSession quizSession;
    public ScrollView scroller;
    public RelativeLayout questionContainer;
    public String groupCode;
    public boolean instantFeedback;

    @Override
	public void onCreate(Bundle savedInstanceState) {
        initActivityLayout(savedInstanceState,
                R.layout.study_a_section,
                R.id.mymainlayout,
                R.id.content_container
                );

        // The fade-in takes 500 ms and the fade-out 1000 ms. setFillAfter keeps the end opacity,
        // so the container stays hidden between the fade-out and the next fade-in.
        this.fadeInAnimation = new AlphaAnimation(0.0F, 1.0F);
        this.fadeInAnimation.setDuration(500L);
        this.fadeInAnimation.setFillAfter(true);
        this.fadeInAnimation.setAnimationListener(this);
        this.fadeOutAnimation = new AlphaAnimation(1.0F, 0.0F);
        this.fadeOutAnimation.setDuration(1000L);
        this.fadeOutAnimation.setFillAfter(true);
        this.fadeOutAnimation.setAnimationListener(this);

        final HamRadioExamCoreApp app = (HamRadioExamCoreApp)getApplication();
        // A missing extra gives id 0, which is passed to the database queries unchanged.
        this.reviewId = getIntent().getLongExtra("com.garnoto.app.AmateurRadioExam.StudyASection.reviewId", 0L);
        // Opens the session and positions it on its first row before groupCode is read from it.
        this.quizSession = this.dataManager.getQuizSession(this.dataManager.queryQuiz(this.reviewId));
        this.quizSession.moveToPosition(0);
        this.groupCode = this.quizSession.groupCode;
        this.scroller = ((ScrollView)findViewById(R.id.scroller));


		((TextView)findViewById(R.id.answer1_txt)).setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return SectionQuizActivity.this.handleAnswerTouch(event.getAction(), 0, R.id.answer1_txt);
			}

		});


		((TextView)findViewById(R.id.answer2_txt)).setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return SectionQuizActivity.this.handleAnswerTouch(event.getAction(), 1, R.id.answer2_txt);
			}

		});


		((TextView)findViewById(R.id.answer3_txt)).setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return SectionQuizActivity.this.handleAnswerTouch(event.getAction(), 2, R.id.answer3_txt);
			}

		});


		((TextView)findViewById(R.id.answer4_txt)).setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return SectionQuizActivity.this.handleAnswerTouch(event.getAction(), 3, R.id.answer4_txt);
			}

		});


        // Instructions shown above the question.
        String whatToDo = "Touch the correct answer to continue...";
        ((TextView)findViewById(R.id.instructions_txt)).setText(whatToDo);
        this.questionContainer = ((RelativeLayout)findViewById(R.id.question_container));
        this.questionCount = this.quizSession.questions.getCount();
        // Trial mode only offers a short quiz
        if (app.trialMode) {
            this.questionCount = 3;
        }


		((TextView)findViewById(R.id.nav_prev_txt)).setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return SectionQuizActivity.this.handlePrevTouch(event.getAction());
			}

		});


		((TextView)findViewById(R.id.nav_next_txt)).setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return SectionQuizActivity.this.handleNextTouch(event.getAction());
			}

		});

        // Resume an unfinished quiz at the first unanswered question
        Cursor quizStatus = this.dataManager.queryQuizAnswers(this.reviewId);
        // Assumes answers are saved in question order, so the number of saved answers is the next
        // index. With the trial cap of 3, a session that already holds 3 or more answers starts
        // again at 0.
        if (quizStatus.getCount() < this.questionCount) {
            this.questionIndex = quizStatus.getCount();
        } else {
            this.questionIndex = 0;
        }
        quizStatus.close();
        // The instant-feedback preference decides whether a chosen answer shows right/wrong
        // colours or just the neutral selected colour.
        this.instantFeedback = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_sync_instant_quiz", false);
        // onResume runs after onCreate and calls showQuestion again, so the visible shuffle is the
        // one drawn there.
        showQuestion(this.questionIndex);
    }

    @Override
	public void onBackPressed() {
        // With no saved answers there is nothing worth keeping, so the session is deleted and the
        // activity leaves without asking.
        Cursor quizStatus = this.dataManager.queryQuizAnswers(this.reviewId);
        if (quizStatus.getCount() == 0) {
            quizStatus.close();
            this.dataManager.deleteQuiz(this.reviewId);
            super.onBackPressed();
            return;
        }
        quizStatus.close();
        // Three choices: keep the session so onCreate can resume it later, delete it, or stay.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Abandon this quiz?");
        builder.setMessage("Doy you want to keep this unfinished quiz ? Discard it ? Or continue with this quiz ?");
        builder.setPositiveButton("Quit and Keep", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
                // exitQuiz is used because calling onBackPressed here would run this override and
                // show the dialog again.
                SectionQuizActivity.this.exitQuiz();
            }
        });
        builder.setNegativeButton("Quit and Discard", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
                SectionQuizActivity.this.dataManager.deleteQuiz(SectionQuizActivity.this.reviewId);
                SectionQuizActivity.this.exitQuiz();
            }
        });
        // Does nothing beyond closing the dialog, so the quiz stays where it was.
        builder.setNeutralButton("Continue quiz", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * Calls the superclass back behaviour directly, skipping the saved-answer check and dialog in
     * this class.
     */
    public void exitQuiz() {
        super.onBackPressed();
    }

    @Override
	public void onAnimationStart(Animation animation) {
    }

    /**
     * The cursor is positioned by questionIndex. index only decides whether the previous button
     * shows, and every caller passes the same value.
     */
    public void showQuestion(int index) {
        View prevNav;
        // Scrolls back to the top so a long previous question does not leave the new one scrolled
        // down.
        this.scroller.scrollTo(0, 0);
        prevNav = findViewById(R.id.nav_prev_txt);
        if (index == 0) {
            // GONE hides the previous button on the first question, so it cannot be tapped there.
            prevNav.setVisibility(View.GONE);
        } else {
            prevNav.setVisibility(View.VISIBLE);
        }
        this.quizSession.questions.moveToPosition(this.questionIndex);
        // Starts from the identity order [0,1,2,3] before shuffling.
        this.answerOrder = new int[4];
        for (int i = 0; i < 4; i++) {
            this.answerOrder[i] = i;
        }
        // Shuffle the answers and remember where the correct one ends up
        Random r = new Random();
        // Fisher–Yates shuffle: j is drawn from i to 3, so every one of the 24 orders can come
        // out. The order is redrawn on each call, even when returning to the same question.
        for (int i = 0; i < 4; i++) {
            int j = i + r.nextInt(4 - i);
            int tmp = this.answerOrder[j];
            this.answerOrder[j] = this.answerOrder[i];
            this.answerOrder[i] = tmp;
            // Slot i is final once this iteration ends, so this records the slot where the
            // correct answer lands. For example, if correctIndex is 2 and the first draw gives j
            // = 2, the order becomes [2,1,0,3] and correctIndex is 0.
            if (this.quizSession.questions.question.correctIndex == tmp) {
                this.correctIndex = i;
            }
        }
        // Progress is shown 1-based against questionCount, for example "3" of "10" when
        // questionIndex is 2.
        String sProgress = String.format(getString(R.string.progress_txt_format_str), this.questionIndex + 1, this.questionCount);
        ((TextView)findViewById(R.id.progress_txt)).setText(sProgress);
        String questionTitle = String.format("%s - %s", this.quizSession.questions.question.code, this.quizSession.questions.question.text);
        ((TextView)findViewById(R.id.question_txt)).setText(questionTitle);
        String fileName = this.quizSession.questions.question.figureName;
        // An empty figure name means the question has no figure, and the image view is cleared so
        // the previous figure does not linger.
        if (fileName.length() > 0) {
            String path = getFilesDir().getPath();
            // Takes the parent of the files directory and appends "/files", so "/x/files" becomes
            // "/x" and then "/x/files" again.
            String externalBaseDir = path.substring(0, path.lastIndexOf("/"));
            String fullPath = externalBaseDir + "/files";
            // Tries a .png file first and then a .jpg. If neither decodes, the bitmap is null and
            // the view shows nothing.
            Bitmap bitmap = BitmapFactory.decodeFile(fullPath + "/" + fileName + ".png");
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeFile(fullPath + "/" + fileName + ".jpg");
            }
            ImageView imageView = (ImageView)findViewById(R.id.question_figure);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageBitmap(bitmap);
        } else {
            ((ImageView)findViewById(R.id.question_figure)).setImageDrawable(null);
        }
        // Each slot moves the answers cursor to its stored index and labels it A to D. Only the
        // slot holding the saved selection gets a coloured background: correct or incorrect with
        // instant feedback, otherwise the neutral selected colour.
        this.quizSession.questions.question.answers.moveToPosition(this.answerOrder[0]);
        String answerText = String.format("%s) %s", "A", this.quizSession.questions.question.answers.text);
        TextView textView = (TextView)findViewById(R.id.answer1_txt);
        textView.setText(answerText);
        if (this.quizSession.questions.selectedAnswer == this.answerOrder[0]) {
            if (this.instantFeedback) {
                if (this.correctIndex == 0) {
                    textView.setBackgroundResource(R.drawable.question_answer_correct_txt_background);
                } else {
                    textView.setBackgroundResource(R.drawable.question_answer_incorrect_txt_background);
                }
            } else {
                textView.setBackgroundResource(R.drawable.question_answer_selected_txt_background);
            }
        } else {
            textView.setBackgroundResource(R.drawable.question_answer_txt_background);
        }
        this.quizSession.questions.question.answers.moveToPosition(this.answerOrder[1]);
        String answerText2 = String.format("%s) %s", "B", this.quizSession.questions.question.answers.text);
        TextView textView2 = (TextView)findViewById(R.id.answer2_txt);
        textView2.setText(answerText2);
        if (this.quizSession.questions.selectedAnswer == this.answerOrder[1]) {
            if (this.instantFeedback) {
                if (this.correctIndex == 1) {
                    textView2.setBackgroundResource(R.drawable.question_answer_correct_txt_background);
                } else {
                    textView2.setBackgroundResource(R.drawable.question_answer_incorrect_txt_background);
                }
            } else {
                textView2.setBackgroundResource(R.drawable.question_answer_selected_txt_background);
            }
        } else {
            textView2.setBackgroundResource(R.drawable.question_answer_txt_background);
        }
        this.quizSession.questions.question.answers.moveToPosition(this.answerOrder[2]);
        String answerText3 = String.format("%s) %s", "C", this.quizSession.questions.question.answers.text);
        TextView textView3 = (TextView)findViewById(R.id.answer3_txt);
        textView3.setText(answerText3);
        if (this.quizSession.questions.selectedAnswer == this.answerOrder[2]) {
            if (this.instantFeedback) {
                if (this.correctIndex == 2) {
                    textView3.setBackgroundResource(R.drawable.question_answer_correct_txt_background);
                } else {
                    textView3.setBackgroundResource(R.drawable.question_answer_incorrect_txt_background);
                }
            } else {
                textView3.setBackgroundResource(R.drawable.question_answer_selected_txt_background);
            }
        } else {
            textView3.setBackgroundResource(R.drawable.question_answer_txt_background);
        }
        this.quizSession.questions.question.answers.moveToPosition(this.answerOrder[3]);
        String answerText4 = String.format("%s) %s", "D", this.quizSession.questions.question.answers.text);
        TextView textView4 = (TextView)findViewById(R.id.answer4_txt);
        textView4.setText(answerText4);
        if (this.quizSession.questions.selectedAnswer == this.answerOrder[3]) {
            if (this.instantFeedback) {
                if (this.correctIndex == 3) {
                    textView4.setBackgroundResource(R.drawable.question_answer_correct_txt_background);
                    // The returns end the method once slot D's background is set. The result is
                    // the same as the if/else used for slots A to C.
                    return;
                } else {
                    textView4.setBackgroundResource(R.drawable.question_answer_incorrect_txt_background);
                    return;
                }
            }
            textView4.setBackgroundResource(R.drawable.question_answer_selected_txt_background);
            return;
        }
        textView4.setBackgroundResource(R.drawable.question_answer_txt_background);
    }

	/**
	 * DOWN previews the touched slot, UP commits it, and CANCEL restores the colours of the saved
	 * selection.
	 */
	public boolean handleAnswerTouch(int action, int sequenceNumber, int answerID) {
		// Slot-ordered view ids, so index i here matches answerOrder[i] and correctIndex.
		int[] ansIDs = new int[]{R.id.answer1_txt, R.id.answer2_txt, R.id.answer3_txt, R.id.answer4_txt};
		TextView answerText = (TextView)findViewById(answerID);
		// On touch down, all four slots are cleared and only the touched slot is highlighted, as a
		// preview that saves nothing.
		if (action == MotionEvent.ACTION_DOWN) {
			for (int i = 0; i < 4; i++) {
				((TextView)findViewById(ansIDs[i])).setBackgroundResource(R.drawable.question_answer_txt_background);
			}
			answerText.setBackgroundResource(R.drawable.question_answer_selected_txt_background);
		} else if (action == MotionEvent.ACTION_UP && this.questionContainer.getAnimation() != this.fadeOutAnimation) {
			// A release while the question fades out is ignored, so one question is never
			// skipped. Saves the stored answer index for this slot, not the slot number. The next
			// showQuestion can then match it whatever shuffle it draws.
			this.quizSession.saveAnswer(this.answerOrder[sequenceNumber]);
			// The index moves forward now, but the next question is only drawn when the fade-out
			// ends.
			this.questionIndex++;
			this.questionContainer.startAnimation(this.fadeOutAnimation);
			// Colours the touched slot while the question fades out. With instant feedback,
			// correctIndex compared with the touched slot gives right or wrong.
			if (this.instantFeedback) {
				if (this.correctIndex == sequenceNumber) {
					answerText.setBackgroundResource(R.drawable.question_answer_correct_txt_background);
				} else {
					answerText.setBackgroundResource(R.drawable.question_answer_incorrect_txt_background);
				}
			} else {
				answerText.setBackgroundResource(R.drawable.question_answer_selected_txt_background);
			}
		} else if (action == MotionEvent.ACTION_CANCEL) {
			answerText.setBackgroundResource(R.drawable.question_answer_txt_background);
			for (int i = 0; i < 4; i++) {
				TextView tv = (TextView)findViewById(ansIDs[i]);
				tv.setBackgroundResource(R.drawable.question_answer_txt_background);
				if (this.quizSession.questions.selectedAnswer == this.answerOrder[i]) {
					if (this.instantFeedback) {
						if (this.correctIndex == i) {
							tv.setBackgroundResource(R.drawable.question_answer_correct_txt_background);
						} else {
							tv.setBackgroundResource(R.drawable.question_answer_incorrect_txt_background);
						}
					} else {
						tv.setBackgroundResource(R.drawable.question_answer_selected_txt_background);
					}
				}
			}
		}
		// Returning true consumes the event, so UP and CANCEL for the same gesture keep arriving
		// here.
		return true;
	}

	/**
	 * On release, saves -1 through the session, steps back one question and starts the fade-out.
	 * The button is hidden on the first question, so this is never reached there.
	 */
	public boolean handlePrevTouch(int action) {
		View view = findViewById(R.id.nav_prev_txt);
		if (action == MotionEvent.ACTION_DOWN) {
			view.setBackgroundResource(R.drawable.question_answer_selected_txt_background);
		} else if (action == MotionEvent.ACTION_UP) {
			view.setBackgroundResource(R.drawable.question_answer_txt_background);
			this.questionIndex--;
			this.quizSession.saveAnswer(-1);
			this.questionContainer.startAnimation(this.fadeOutAnimation);
		} else if (action == MotionEvent.ACTION_CANCEL) {
			view.setBackgroundResource(R.drawable.question_answer_txt_background);
		}
		return true;
	}

	/**
	 * Same as previous but steps forward. Stepping past the last question makes onAnimationEnd
	 * show the end dialog.
	 */
	public boolean handleNextTouch(int action) {
		View view = findViewById(R.id.nav_next_txt);
		if (action == MotionEvent.ACTION_DOWN) {
			view.setBackgroundResource(R.drawable.question_answer_selected_txt_background);
		} else if (action == MotionEvent.ACTION_UP) {
			view.setBackgroundResource(R.drawable.question_answer_txt_background);
			this.questionIndex++;
			this.quizSession.saveAnswer(-1);
			this.questionContainer.startAnimation(this.fadeOutAnimation);
		} else if (action == MotionEvent.ACTION_CANCEL) {
			view.setBackgroundResource(R.drawable.question_answer_txt_background);
		}
		return true;
	}

	/**
	 * The end of the fade-in is ignored. Only the end of the fade-out draws the next question or
	 * ends the pass.
	 */
	public void onAnimationEnd(Animation animation) {
        if (animation == this.fadeOutAnimation) {
            // questionCount may be the trial cap of 3 rather than the session's full count.
            if (this.questionIndex < this.questionCount) {
                showQuestion(this.questionIndex);
                this.questionContainer.startAnimation(this.fadeInAnimation);
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The dialog cannot be cancelled, so one of the two buttons must be chosen. Review
            // restarts at question 0 and keeps the saved answers. Close completes the session and
            // opens the summary with the review id and group code.
            builder.setMessage("Do you want to change/confirm your answers ? Or close the quiz ?").setCancelable(false).setPositiveButton("Review", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
                    SectionQuizActivity.this.questionIndex = 0;
                    SectionQuizActivity.this.showQuestion(0);
                    SectionQuizActivity.this.questionContainer.startAnimation(SectionQuizActivity.this.fadeInAnimation);
                }
            }).setNegativeButton("Close", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
                    SectionQuizActivity.this.quizSession.complete();
                    Intent myIntent = new Intent(SectionQuizActivity.this, QuizResultSummaryActivity.class);

                    myIntent.putExtra("com.garnoto.app.AmateurRadioExam.StudyASection.reviewId", SectionQuizActivity.this.reviewId);
                    myIntent.putExtra("com.garnoto.app.AmateurRadioExam.StudyASection.groupCode", SectionQuizActivity.this.groupCode);
                    SectionQuizActivity.this.startActivity(myIntent);
                    dialog.cancel();
                }
            });
            builder.create().show();
        }
    }

    @Override
	public void onAnimationRepeat(Animation animation) {
    }

    @Override
	public void onResume() {
    	super.onResume();
        // Reading the preference again here lets a change made in settings take effect when
        // returning, and the question is redrawn with it.
        this.instantFeedback = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_sync_instant_quiz", false);
        showQuestion(this.questionIndex);
    }
}
