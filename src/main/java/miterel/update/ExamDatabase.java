package miterel.update;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import miterel.model.InstalledPoolInfo;
import poolinfo.PoolInfo;

/**
 * The data manager. It opens the question pool (databases/hamtest.db) with the user's own record
 * (databases/personalHamTest.db) attached, both put there by PoolUpdater.
 *
 * The screens hand it a cursor and then read the current record of that list from one of its
 * fields (groups, groupReviews, groupResults, resultStore, recommendedGroups,
 * recommendedQuestions, progress, question); moving a record to a row refreshes its fields.
 */
public class ExamDatabase {
    static final String QUIZ = "Q";
    static final String TEST = "T";
    static final String SESSION_COLUMNS = "kind, session, position, question_code, selected";

    public Context context;
    /** Null while no pool is installed. */
    public SQLiteDatabase db;

    public QuestionGroupCursor groups;
    public QuestionGroupCursor groupReviews;
    public QuizSession groupResults;
    public QuizSession progress;
    public TestSession resultStore;
    public RecommendedGroup recommendedGroups;
    public RecommendedQuestion recommendedQuestions;
    public Question question;
    public QuizBuilder quizBuilder = new QuizBuilder();

    Cursor recommendedGroupsCursor;
    Cursor recommendedQuestionsCursor;

    public ExamDatabase(Context context) {
        this.context = context;
        open();
    }

    /**
     * Opens the installed files, closing any earlier connection; does nothing more when they are
     * not there. The folder is the one PoolUpdater installs into.
     */
    public void open() {
        if (db != null) db.close();
        db = null;
        File folder = new File(context.getFilesDir().getParentFile(), "databases");
        File pool = new File(folder, "hamtest.db");
        File personal = new File(folder, "personalHamTest.db");
        if (pool.exists() && personal.exists()) {
            db = SQLiteDatabase.openDatabase(pool.getPath(), null,
                    SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            db.execSQL("ATTACH DATABASE ? AS personal", new Object[]{personal.getPath()});
        }
    }

    Cursor query(String sql, Object... args) {
        String[] values = new String[args.length];
        for (int i = 0; i < args.length; i++) values[i] = String.valueOf(args[i]);
        return db.rawQuery(sql, values);
    }

    long number(String sql, Object... args) {
        Cursor cursor = query(sql, args);
        cursor.moveToFirst();
        long value = cursor.getLong(0);
        cursor.close();
        return value;
    }

    static String day(long millis) {
        return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date(millis));
    }

    // POOL

    /** Null while no pool is installed. */
    public InstalledPoolInfo getInstalledPool() {
        if (db == null) return null;
        Cursor cursor = query("SELECT id, build_unix_epoch_millis, valid_start_secs, valid_last_secs FROM pool_info");
        InstalledPoolInfo pool = null;
        if (cursor.moveToFirst()) {
            pool = new InstalledPoolInfo();
            pool.id = cursor.getLong(0);
            pool.buildUnixEpochMillis = cursor.getLong(1);
            pool.validStartSecs = cursor.getLong(2);
            pool.validLastSecs = cursor.getLong(3);
        }
        cursor.close();
        return pool;
    }

    /** Empty fields while no pool is installed. */
    public PoolInfo getPoolInfo() {
        PoolInfo info = new PoolInfo();
        if (db == null) return info;
        Cursor cursor = query("SELECT valid_from, valid_to, element, description, build FROM pool_info");
        if (cursor.moveToFirst()) {
            info.validFrom = cursor.getString(0);
            info.validTo = cursor.getString(1);
            info.element = cursor.getInt(2);
            info.description = cursor.getString(3);
            info.build = cursor.getString(4);
        }
        cursor.close();
        return info;
    }

    // GROUPS AND QUESTIONS

    public Cursor getGroupCursor() {
        return query("SELECT code, description FROM groups ORDER BY code");
    }

    public Cursor getGroup(String groupCode) {
        return query("SELECT code, description FROM groups WHERE code = ?", groupCode);
    }

    public Cursor getGroupTitleCursor(String groupCode) {
        return query("SELECT description AS TITLE FROM groups WHERE code = ?", groupCode);
    }

    public Cursor getGroupQuestions(String groupCode) {
        return query("SELECT code FROM questions WHERE group_code = ? ORDER BY code", groupCode);
    }

    public QuestionGroupCursor getQuestionGroupCursor(Cursor cursor) {
        return new QuestionGroupCursor(cursor);
    }

    public void setGroupCursor(Cursor cursor) {
        groups = new QuestionGroupCursor(cursor);
    }

    public ArrayList<String> getQuestionCodes(String groupCode) {
        ArrayList<String> codes = new ArrayList<String>();
        Cursor cursor = getGroupQuestions(groupCode);
        while (cursor.moveToNext()) codes.add(cursor.getString(0));
        cursor.close();
        return codes;
    }

    /** The question codes of the group at that position of groups. */
    public ArrayList<String> getQuestionCodes(int position) {
        groups.moveToPosition(position);
        return getQuestionCodes(groups.groupCode);
    }

    public void selectQuestion(String code) {
        question = new Question(code);
    }

    /** How often the question has been answered in all tests and quizzes. */
    int attempts(String questionCode) {
        return (int) number("SELECT COUNT(*) FROM session_answers WHERE question_code = ? AND selected >= 0",
                questionCode);
    }

    // SESSIONS: a quiz or a test and its rows in session_answers

    Cursor sessionAnswers(String kind, long id, String condition) {
        return query("SELECT " + SESSION_COLUMNS + " FROM session_answers WHERE kind = ? AND session = ?"
                + condition + " ORDER BY position", kind, id);
    }

    Cursor answered(String kind, long id) {
        return sessionAnswers(kind, id, " AND selected >= 0");
    }

    /** The rows not answered correctly; an unanswered question counts as wrong. */
    Cursor wrongAnswers(String kind, long id) {
        return query("SELECT a.kind, a.session, a.position, a.question_code, a.selected FROM session_answers a"
                + " LEFT JOIN questions q ON q.code = a.question_code"
                + " WHERE a.kind = ? AND a.session = ? AND a.selected IS NOT q.correct ORDER BY a.position", kind, id);
    }

    /** Correct answers / questions. */
    float score(String kind, long id) {
        Cursor cursor = query("SELECT COUNT(*), TOTAL(a.selected = q.correct) FROM session_answers a"
                + " LEFT JOIN questions q ON q.code = a.question_code WHERE a.kind = ? AND a.session = ?", kind, id);
        cursor.moveToFirst();
        float score = cursor.getInt(0) == 0 ? 0 : cursor.getFloat(1) / cursor.getInt(0);
        cursor.close();
        return score;
    }

    void deleteSession(String kind, long id) {
        db.delete("session_answers", "kind = ? AND session = ?", new String[]{kind, String.valueOf(id)});
        db.delete(QUIZ.equals(kind) ? "quizzes" : "tests", "id = ?", new String[]{String.valueOf(id)});
    }

    // QUIZZES

    public Cursor queryQuiz(long reviewId) {
        return query("SELECT * FROM quizzes WHERE id = ?", reviewId);
    }

    public QuizSession getQuizSession(Cursor cursor) {
        return new QuizSession(cursor);
    }

    public Cursor queryQuizAnswers(long reviewId) {
        return answered(QUIZ, reviewId);
    }

    public void deleteQuiz(long reviewId) {
        deleteSession(QUIZ, reviewId);
    }

    public Cursor getUnfinishedQuizCursor() {
        return query("SELECT * FROM quizzes WHERE completed IS NULL ORDER BY started, id");
    }

    /** Deletes the quiz at that row of cursor; returns the new unfinished-quiz cursor. */
    public Cursor deleteQuiz(Cursor cursor, int position) {
        cursor.moveToPosition(position);
        deleteQuiz(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        return getUnfinishedQuizCursor();
    }

    public Cursor getReviewQuestions(long reviewId) {
        return wrongAnswers(QUIZ, reviewId);
    }

    public ReviewQuestionStats getReviewQuestionStats(Cursor cursor) {
        return new ReviewQuestionStats(cursor);
    }

    /** The groups with completed quizzes. */
    public Cursor getGroupReviews() {
        return query("SELECT code, description FROM groups"
                + " WHERE code IN (SELECT group_code FROM quizzes WHERE completed IS NOT NULL) ORDER BY code");
    }

    public void setGroupReviewCursor(Cursor cursor) {
        groupReviews = new QuestionGroupCursor(cursor);
    }

    /** The completed quizzes of a group, oldest first. */
    public Cursor getResultsForGroup(String groupCode) {
        return query("SELECT * FROM quizzes WHERE group_code = ? AND completed IS NOT NULL ORDER BY completed, id",
                groupCode);
    }

    public void setGroupResultCursor(Cursor cursor) {
        groupResults = new QuizSession(cursor);
    }

    // TESTS

    public Cursor loadTest(long testId) {
        return query("SELECT * FROM tests WHERE id = ?", testId);
    }

    public TestSession getTestSession(Cursor cursor) {
        return new TestSession(cursor);
    }

    public Cursor answeredQuestions(long testId) {
        return answered(TEST, testId);
    }

    public int answeredCount(long testId) {
        Cursor cursor = answeredQuestions(testId);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public void discardTest(long testId) {
        deleteSession(TEST, testId);
    }

    public Cursor getUnfinishedTests() {
        return query("SELECT * FROM tests WHERE finished IS NULL ORDER BY started, id");
    }

    /** Deletes the test at that row of cursor; returns the new unfinished-test cursor. */
    public Cursor deleteTest(Cursor cursor, int position) {
        cursor.moveToPosition(position);
        discardTest(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        return getUnfinishedTests();
    }

    public Cursor incorrectAnswers(long testId) {
        return wrongAnswers(TEST, testId);
    }

    public Cursor questionsOf(long testId) {
        return sessionAnswers(TEST, testId, "");
    }

    public ResultSet toResultSet(Cursor cursor) {
        return new ResultSet(cursor);
    }

    /** The finished tests, oldest first. */
    public Cursor getResultsCursor() {
        return query("SELECT * FROM tests WHERE finished IS NOT NULL ORDER BY finished, id");
    }

    public void setResultsCursor(Cursor cursor) {
        resultStore = new TestSession(cursor);
    }

    // RECOMMENDATIONS

    /**
     * Groups never quizzed or whose latest completed quiz scored below 0.75, with the three latest
     * completed-quiz scores, newest first (-10 where none), and their dates.
     */
    public void buildRecommendedGroups() {
        MatrixCursor rows = new MatrixCursor(new String[]{"code", "score0", "date0", "score1", "date1", "score2", "date2"});
        Cursor groupCursor = getGroupCursor();
        while (groupCursor.moveToNext()) {
            String code = groupCursor.getString(0);
            Object[] row = {code, -10f, "", -10f, "", -10f, ""};
            Cursor quizzes = query("SELECT id, completed FROM quizzes WHERE group_code = ? AND completed IS NOT NULL"
                    + " ORDER BY completed DESC, id DESC LIMIT 3", code);
            for (int slot = 0; quizzes.moveToNext(); slot++) {
                row[1 + 2 * slot] = score(QUIZ, quizzes.getLong(0));
                row[2 + 2 * slot] = day(quizzes.getLong(1));
            }
            quizzes.close();
            if ((Float) row[1] < 0.75f) rows.addRow(row);
        }
        groupCursor.close();
        recommendedGroupsCursor = rows;
    }

    public Cursor getRecommendedGroupsCursor() {
        return recommendedGroupsCursor;
    }

    public void setRecommendedGroupsCursor(Cursor cursor) {
        recommendedGroups = new RecommendedGroup(cursor);
    }

    /**
     * Questions whose latest answer was wrong, with the three latest answers, newest first (0 right,
     * 1 wrong, -1 none), and their dates.
     */
    public void buildRecommendedQuestions() {
        MatrixCursor rows = new MatrixCursor(new String[]{"code", "body", "result0", "text0", "result1", "text1", "result2", "text2"});
        Cursor answers = query("SELECT a.question_code, q.text, a.selected = q.correct, a.answered FROM session_answers a"
                + " JOIN questions q ON q.code = a.question_code WHERE a.selected >= 0"
                + " ORDER BY a.question_code, a.answered DESC");
        Object[] row = null;
        int slot = 0;
        while (answers.moveToNext()) {
            if (row == null || !row[0].equals(answers.getString(0))) {
                if (row != null && (Integer) row[2] == 1) rows.addRow(row);
                row = new Object[]{answers.getString(0), answers.getString(1), -1, "", -1, "", -1, ""};
                slot = 0;
            }
            if (slot < 3) {
                row[2 + 2 * slot] = answers.getInt(2) == 1 ? 0 : 1;
                row[3 + 2 * slot] = day(answers.getLong(3));
                slot++;
            }
        }
        if (row != null && (Integer) row[2] == 1) rows.addRow(row);
        answers.close();
        recommendedQuestionsCursor = rows;
    }

    public Cursor getRecommendedQuestionsCursor() {
        return recommendedQuestionsCursor;
    }

    public void setRecommendedQuestionsCursor(Cursor cursor) {
        recommendedQuestions = new RecommendedQuestion(cursor);
    }

    // RECORDS

    /**
     * One record over a cursor: moving it to a row reads that row into the subclass's fields.
     */
    public abstract class Rows {
        public Cursor cursor;
        public int position = -1;

        Rows(Cursor cursor) {
            this.cursor = cursor;
        }

        abstract void read();

        String text(String column) {
            return cursor.getString(cursor.getColumnIndexOrThrow(column));
        }

        long value(String column) {
            return cursor.getLong(cursor.getColumnIndexOrThrow(column));
        }

        public int getCount() {
            return cursor.getCount();
        }

        /** False, and the fields unchanged, for a position outside the cursor. */
        public boolean moveToPosition(int position) {
            if (!cursor.moveToPosition(position)) return false;
            this.position = position;
            read();
            return true;
        }

        public void close() {
            cursor.close();
        }

        /** Reads the rows again after a change, staying on the same row. */
        @SuppressWarnings("deprecation")
        void reload() {
            cursor.requery();
            moveToPosition(position);
        }
    }

    /** Groups: code, description and the group's questions. */
    public class QuestionGroupCursor extends Rows {
        public String groupCode;
        public String description;
        public Cursor questions;

        QuestionGroupCursor(Cursor cursor) {
            super(cursor);
        }

        void read() {
            groupCode = text("code");
            description = text("description");
            if (questions != null) questions.close();
            questions = getGroupQuestions(groupCode);
        }

        public void close() {
            super.close();
            if (questions != null) questions.close();
        }
    }

    /** One question of the pool with its answers. */
    public class Question {
        public String code;
        public String text;
        public String figureName = "";
        public int correctIndex = -1;
        public Answer answers;

        Question(String code) {
            this.code = code;
            Cursor cursor = query("SELECT text, figure, correct FROM questions WHERE code = ?", code);
            if (cursor.moveToFirst()) {
                text = cursor.getString(0);
                figureName = cursor.getString(1);
                correctIndex = cursor.getInt(2);
            }
            cursor.close();
            answers = new Answer(query("SELECT idx, text FROM answers WHERE question_code = ? ORDER BY idx", code));
        }
    }

    /** The answers of a question, in index order; label is A to D. */
    public class Answer extends Rows {
        public String label;
        public String text;

        Answer(Cursor cursor) {
            super(cursor);
        }

        void read() {
            label = String.valueOf((char) ('A' + value("idx")));
            text = text("text");
        }
    }

    /**
     * Rows of a quiz or a test: the question asked, the answer selected (-1 for none) and how often
     * the question has been answered in all tests and quizzes.
     */
    public class ResultSet extends Rows {
        public String questionCode;
        public Question question;
        public int selectedAnswer;
        public int attemptCount;

        ResultSet(Cursor cursor) {
            super(cursor);
        }

        void read() {
            questionCode = text("question_code");
            if (question != null) question.answers.close();
            question = new Question(questionCode);
            selectedAnswer = (int) value("selected");
            attemptCount = attempts(questionCode);
        }

        public void close() {
            super.close();
            if (question != null) question.answers.close();
        }

        /** Stores the answer of the current row. */
        void save(int selected) {
            ContentValues values = new ContentValues();
            values.put("selected", selected);
            values.put("answered", System.currentTimeMillis());
            db.update("session_answers", values, "kind = ? AND session = ? AND position = ?",
                    new String[]{text("kind"), text("session"), text("position")});
            reload();
        }
    }

    /** The wrongly answered questions of a quiz. */
    public class ReviewQuestionStats extends ResultSet {
        ReviewQuestionStats(Cursor cursor) {
            super(cursor);
        }
    }

    /** A quiz or a test: id, start date, its question rows and its progress. */
    public abstract class Session extends Rows {
        public long id;
        public Date date;
        public ResultSet questions;
        final String kind;

        Session(Cursor cursor, String kind) {
            super(cursor);
            this.kind = kind;
        }

        void read() {
            id = value("id");
            date = new Date(value("started"));
            if (questions != null) questions.close();
            questions = new ResultSet(sessionAnswers(kind, id, ""));
        }

        public int getQuestionCount() {
            return questions.getCount();
        }

        public int getAnsweredCount() {
            return (int) number("SELECT COUNT(*) FROM session_answers WHERE kind = ? AND session = ? AND selected >= 0",
                    kind, id);
        }

        /** Correct answers / questions; an unanswered question counts as wrong. */
        public float getScore() {
            return score(kind, id);
        }

        void stamp(String table, String column) {
            ContentValues values = new ContentValues();
            values.put(column, System.currentTimeMillis());
            db.update(table, values, "id = ?", new String[]{String.valueOf(id)});
        }
    }

    /** Quizzes; progress follows the row moved to. takenAt is when it was completed. */
    public class QuizSession extends Session {
        public String groupCode;
        public Date takenAt;

        QuizSession(Cursor cursor) {
            super(cursor, QUIZ);
        }

        void read() {
            super.read();
            groupCode = text("group_code");
            takenAt = cursor.isNull(cursor.getColumnIndexOrThrow("completed")) ? date : new Date(value("completed"));
            progress = this;
        }

        /** Stores the answer of the question moved to in questions. */
        public void saveAnswer(int selected) {
            questions.save(selected);
        }

        public void complete() {
            stamp("quizzes", "completed");
        }

        /** Deletes the quiz at that row and reads the rows again. */
        public void deleteResult(int position) {
            moveToPosition(position);
            deleteQuiz(id);
            reload();
        }
    }

    /** Tests. */
    public class TestSession extends Session {
        TestSession(Cursor cursor) {
            super(cursor, TEST);
        }

        /** Stores the answer of the question moved to in questions. */
        public void recordAnswer(int selected) {
            questions.save(selected);
        }

        public void finish() {
            stamp("tests", "finished");
        }
    }

    /** Rows of buildRecommendedGroups. */
    public class RecommendedGroup extends Rows {
        public String groupCode;
        public float score0, score1, score2;
        public String date0, date1, date2;

        RecommendedGroup(Cursor cursor) {
            super(cursor);
        }

        void read() {
            groupCode = text("code");
            score0 = cursor.getFloat(1);
            date0 = text("date0");
            score1 = cursor.getFloat(3);
            date1 = text("date1");
            score2 = cursor.getFloat(5);
            date2 = text("date2");
        }
    }

    /** Rows of buildRecommendedQuestions. */
    public class RecommendedQuestion extends Rows {
        public String questionCode;
        public String questionBody;
        public int result0, result1, result2;
        public String resultText0, resultText1, resultText2;

        RecommendedQuestion(Cursor cursor) {
            super(cursor);
        }

        void read() {
            questionCode = text("code");
            questionBody = text("body");
            result0 = (int) value("result0");
            resultText0 = text("text0");
            result1 = (int) value("result1");
            resultText1 = text("text1");
            result2 = (int) value("result2");
            resultText2 = text("text2");
        }
    }

    /** Makes new quizzes and tests in the personal record. */
    public class QuizBuilder {
        /** A quiz of every question of the group; returns its id. */
        public long buildQuiz(String groupCode) {
            ContentValues values = new ContentValues();
            values.put("group_code", groupCode);
            values.put("started", System.currentTimeMillis());
            long id = db.insert("quizzes", null, values);
            addQuestions(QUIZ, id, getQuestionCodes(groupCode));
            return id;
        }

        /** A sample test of one question from each group; returns its id. */
        public long buildTest() {
            ContentValues values = new ContentValues();
            values.put("started", System.currentTimeMillis());
            long id = db.insert("tests", null, values);
            ArrayList<String> codes = new ArrayList<String>();
            Cursor cursor = query("SELECT (SELECT code FROM questions q WHERE q.group_code = g.code ORDER BY RANDOM() LIMIT 1)"
                    + " FROM groups g ORDER BY g.code");
            while (cursor.moveToNext()) codes.add(cursor.getString(0));
            cursor.close();
            addQuestions(TEST, id, codes);
            return id;
        }

        void addQuestions(String kind, long id, ArrayList<String> codes) {
            for (int position = 0; position < codes.size(); position++) {
                ContentValues values = new ContentValues();
                values.put("kind", kind);
                values.put("session", id);
                values.put("position", position);
                values.put("question_code", codes.get(position));
                db.insert("session_answers", null, values);
            }
        }
    }
}
