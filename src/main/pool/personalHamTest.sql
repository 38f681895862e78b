-- The user's own record, built into the personalHamTest.db asset (empty tables).
-- Times are unix epoch milliseconds; completed / finished stay NULL while a session is unfinished.
CREATE TABLE quizzes (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    group_code TEXT,
    started INTEGER,
    completed INTEGER
);
CREATE TABLE tests (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    started INTEGER,
    finished INTEGER
);
-- One row per question of a quiz (kind 'Q') or a test (kind 'T'), in the order it is asked.
-- selected: the chosen answer index 0..3, or -1 while unanswered.
CREATE TABLE session_answers (
    kind TEXT,
    session INTEGER,
    position INTEGER,
    question_code TEXT,
    selected INTEGER DEFAULT -1,
    answered INTEGER,
    PRIMARY KEY (kind, session, position)
);
