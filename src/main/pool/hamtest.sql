-- The question pool, built into hamtest.db and zipped with its figures by src/build/prepare-android.sh.
-- A sample pool written for this project: four groups of three or four questions.
CREATE TABLE pool_info (
    id INTEGER PRIMARY KEY,
    element INTEGER,
    description TEXT,
    valid_from TEXT,
    valid_to TEXT,
    valid_start_secs INTEGER,
    valid_last_secs INTEGER,
    build TEXT,
    build_unix_epoch_millis INTEGER
);
CREATE TABLE groups (
    code TEXT PRIMARY KEY,
    description TEXT
);
-- correct: index 0..3 of the correct answer; figure: figure file name without .png, or ''
CREATE TABLE questions (
    code TEXT PRIMARY KEY,
    group_code TEXT,
    text TEXT,
    figure TEXT,
    correct INTEGER
);
CREATE TABLE answers (
    question_code TEXT,
    idx INTEGER,
    text TEXT,
    PRIMARY KEY (question_code, idx)
);

INSERT INTO pool_info VALUES (1, 2, 'Technician Class sample pool', 'July 1, 2026', 'June 30, 2030',
    1782864000, 1909094399, '2026-06-15 12:00:00 UTC', 1781524800000);

INSERT INTO groups VALUES ('T1A', 'Purpose of the Amateur Radio Service and who makes its rules');
INSERT INTO groups VALUES ('T3A', 'Radio waves: speed, frequency and wavelength');
INSERT INTO groups VALUES ('T5A', 'Electrical units and simple circuits');
INSERT INTO groups VALUES ('T8A', 'Modulation modes and their bandwidth');

INSERT INTO questions VALUES ('T1A01', 'T1A', 'Which agency writes the rules for the Amateur Radio Service in the United States?', '', 0);
INSERT INTO questions VALUES ('T1A02', 'T1A', 'What is a main purpose of the Amateur Radio Service?', '', 2);
INSERT INTO questions VALUES ('T1A03', 'T1A', 'Which of these may an amateur station do?', '', 1);
INSERT INTO questions VALUES ('T3A01', 'T3A', 'How fast do radio waves travel through free space?', '', 2);
INSERT INTO questions VALUES ('T3A02', 'T3A', 'How does the wavelength of a signal change as its frequency rises?', '', 1);
INSERT INTO questions VALUES ('T3A03', 'T3A', 'About how long is the wavelength of a 146 MHz signal?', '', 0);
INSERT INTO questions VALUES ('T5A01', 'T5A', 'What is the unit of electric current?', '', 3);
INSERT INTO questions VALUES ('T5A02', 'T5A', 'What is the unit of electric power?', '', 0);
INSERT INTO questions VALUES ('T5A03', 'T5A', 'Which part of the circuit in figure T1 limits the current through the lamp?', 'T1', 1);
INSERT INTO questions VALUES ('T8A01', 'T8A', 'Which mode is most used for voice on VHF and UHF repeaters?', '', 0);
INSERT INTO questions VALUES ('T8A02', 'T8A', 'What does CW stand for?', '', 2);
INSERT INTO questions VALUES ('T8A03', 'T8A', 'Which of these voice modes takes the least bandwidth?', '', 2);
INSERT INTO questions VALUES ('T8A04', 'T8A', 'Which mode sends text by switching between two tones?', '', 3);

INSERT INTO answers VALUES ('T1A01', 0, 'The Federal Communications Commission');
INSERT INTO answers VALUES ('T1A01', 1, 'The Department of Energy');
INSERT INTO answers VALUES ('T1A01', 2, 'The Federal Aviation Administration');
INSERT INTO answers VALUES ('T1A01', 3, 'The National Weather Service');
INSERT INTO answers VALUES ('T1A02', 0, 'Selling radio equipment');
INSERT INTO answers VALUES ('T1A02', 1, 'Broadcasting music to the public');
INSERT INTO answers VALUES ('T1A02', 2, 'Advancing skills in radio communication and technique');
INSERT INTO answers VALUES ('T1A02', 3, 'Relaying commercial messages for pay');
INSERT INTO answers VALUES ('T1A03', 0, 'Transmit for pay');
INSERT INTO answers VALUES ('T1A03', 1, 'Exchange messages with other amateur stations');
INSERT INTO answers VALUES ('T1A03', 2, 'Play music for listeners');
INSERT INTO answers VALUES ('T1A03', 3, 'Send codes meant to hide the meaning of a message');
INSERT INTO answers VALUES ('T3A01', 0, 'At the speed of sound');
INSERT INTO answers VALUES ('T3A01', 1, 'At about half the speed of light');
INSERT INTO answers VALUES ('T3A01', 2, 'At the speed of light');
INSERT INTO answers VALUES ('T3A01', 3, 'Faster than light');
INSERT INTO answers VALUES ('T3A02', 0, 'It gets longer');
INSERT INTO answers VALUES ('T3A02', 1, 'It gets shorter');
INSERT INTO answers VALUES ('T3A02', 2, 'It stays the same');
INSERT INTO answers VALUES ('T3A02', 3, 'It becomes equal to the frequency');
INSERT INTO answers VALUES ('T3A03', 0, '2 meters');
INSERT INTO answers VALUES ('T3A03', 1, '20 meters');
INSERT INTO answers VALUES ('T3A03', 2, '70 centimeters');
INSERT INTO answers VALUES ('T3A03', 3, '6 meters');
INSERT INTO answers VALUES ('T5A01', 0, 'Volt');
INSERT INTO answers VALUES ('T5A01', 1, 'Watt');
INSERT INTO answers VALUES ('T5A01', 2, 'Ohm');
INSERT INTO answers VALUES ('T5A01', 3, 'Ampere');
INSERT INTO answers VALUES ('T5A02', 0, 'Watt');
INSERT INTO answers VALUES ('T5A02', 1, 'Farad');
INSERT INTO answers VALUES ('T5A02', 2, 'Henry');
INSERT INTO answers VALUES ('T5A02', 3, 'Ohm');
INSERT INTO answers VALUES ('T5A03', 0, 'The battery');
INSERT INTO answers VALUES ('T5A03', 1, 'The resistor');
INSERT INTO answers VALUES ('T5A03', 2, 'The switch');
INSERT INTO answers VALUES ('T5A03', 3, 'The lamp');
INSERT INTO answers VALUES ('T8A01', 0, 'FM');
INSERT INTO answers VALUES ('T8A01', 1, 'AM');
INSERT INTO answers VALUES ('T8A01', 2, 'CW');
INSERT INTO answers VALUES ('T8A01', 3, 'RTTY');
INSERT INTO answers VALUES ('T8A02', 0, 'Carrier wideband');
INSERT INTO answers VALUES ('T8A02', 1, 'Coded wave');
INSERT INTO answers VALUES ('T8A02', 2, 'Continuous wave');
INSERT INTO answers VALUES ('T8A02', 3, 'Current in watts');
INSERT INTO answers VALUES ('T8A03', 0, 'FM');
INSERT INTO answers VALUES ('T8A03', 1, 'AM');
INSERT INTO answers VALUES ('T8A03', 2, 'Single sideband');
INSERT INTO answers VALUES ('T8A03', 3, 'Fast-scan television');
INSERT INTO answers VALUES ('T8A04', 0, 'Single sideband voice');
INSERT INTO answers VALUES ('T8A04', 1, 'Amplitude modulated voice');
INSERT INTO answers VALUES ('T8A04', 2, 'Slow-scan television');
INSERT INTO answers VALUES ('T8A04', 3, 'Frequency-shift keying (RTTY)');
