package file;

import data.Medication;
import data.PostCommissionIterator;
import data.RawData;
import data.Response;
import data.SubjectInfo;
import data.TestInfo;
import data.TestPattern;
import data.Units;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StreamCorruptedException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tova7File {
	/**
	 * Groups are target flag (N, T or 0), type digit (0 to 6 or 9), signed time in ms, multiple
	 * flag and interrupt flag. Because the regex restricts every group, the parsing below cannot
	 * fail once a line matches.
	 */
	private static final Pattern isiPattern = Pattern.compile("([NT0]) ([0-69]) (-?[0-9]+) ([TF]) ([TF])");
	/**
	 * Margin in milliseconds allowed on either side of the valid response time range.
	 */
	private static final int VSYNC_MARGIN_VALUE = 9;
	private static int anticipatoryTime = 150;
	/**
	 * Set while the header is read and used later by validateTova7Responses, so readTestInfo must
	 * run before validation.
	 */
	private static int readAnticipatoryTime;

	private static ArrayList<String> errors;

	/**
	 * Set the anticipatory time in milliseconds.
	 * 
	 * @see #anticipatoryTime
	 */
	public static final void useAnticipatoryTime(int time) {
		anticipatoryTime = time;
	}

	private static void problem(String message) {
		errors.add(message);
	}

	private static void problem(int i, String message) {
		problem("Response " + i + ": " + message);
	}

	public static TestInfo load(InputStream in) throws IOException {
		// errors is static and shared: load resets it here and sets it back to null before
		// returning, so problem() only works inside a load.
		errors = new ArrayList<String>();

		in = Cipher.decipher(in);
		in = new ChecksumInputStream(in);

		BufferedReader reader = new BufferedReader(new InputStreamReader(in));

		//read the test info
		TestInfo test = readTestInfo(reader);

		//read the interpretation flags
		int interpflag = Integer.parseInt(reader.readLine());
		// If both low bits are clear, the test is uninterpreted and is rejected outright.
		if((interpflag & 3) == 0) {
			throw new AssertionError("Can't import uninterpreted tests.");
		}
		// Only bits 0, 1, 6 and 7 (mask 0xC3) may be set, and bits 6 and 7 may not both be set.
		// For example, 0x41 passes, while 0xC1 and 0x05 are reported.
		if((interpflag & ~0xC3) != 0 || (interpflag & (interpflag<<1)
		        & 0x80) != 0) {
			problem("Bad interpretation flags: " + interpflag);
		}

		//read the first ISI value
		String line = reader.readLine();
		// A first ISI line that fails the pattern is dropped with a warning, and the next line is
		// taken as the first trial. A null line means the file is empty here, and the loop's
		// matcher will then fail on it.
		if(line != null && !isiPattern.matcher(line).matches()) {
			problem("first ISI contains garbage, ignoring: \"" + line + "\"");
			line = reader.readLine();
		}

		TestPattern pattern = TestPattern.getForTest(test);

		int erasedOmissions = 0;
		int erasedCommissions = 0;

		List<Tova7Response> raw = new ArrayList<Tova7Response>(pattern.size());
		List<Response> responses = new ArrayList<Response>(pattern.size());
		// Exactly pattern.size() trial lines are consumed. A short file makes line null, so the
		// matcher throws.
		for(int i=0; i<pattern.size(); i++) {
			Matcher m = isiPattern.matcher(line);
			if(!m.matches()) {
				throw new StreamCorruptedException(
				        "invalid format for ISI " + (i+1) + ": \"" + line + "\"");
			}
			Tova7Response r = new Tova7Response();
			try {
				r.target = m.group(1).charAt(0);
				r.type = Integer.parseInt(m.group(2));
				r.time = Integer.parseInt(m.group(3));
				r.multiple = parseBoolean(m.group(4), "T", "F");
				r.interrupt = parseBoolean(m.group(5), "T", "F");
			} catch(Exception e) {
				// Reaching this means the regex and the parsing disagree, not that the input is
				// bad.
				Error err = new AssertionError("impossible exception occurred");
				err.initCause(e);
				throw err;
			}

			//fix the erasures!
			if(r.type == 2) {
				if(r.target == 'T') {
					erasedOmissions ++;
					r.type = 3;
				} else if(r.target == 'N' && r.time != 0) {
					erasedCommissions ++;
					r.type = 4;
				}
			}

			raw.add(r);

			// Type 0 lines are kept in raw for validation but do not become responses.
			if(r.type != 0) {
				responses.add(r.toResponse());
			}

			line = reader.readLine();
		}
		assert raw.size() >= responses.size();
		if(line != null) {
			problem("Data looks valid but may be corrupt; treat with caution"
			        + " (extra data at end of file, probable bad checksum)");
		}
		// At most one erasure of each kind is tolerated. Two or more abort the load.
		if(erasedOmissions == 1) {
			//a single erasure is only a warning
			problem(test.getVersion() + " erased an omission error; fixed");
		} else if(erasedOmissions > 1) {
			throw new StreamCorruptedException(test.getVersion() + " erased "
			        + erasedOmissions + " omission errors, but only one is normal");
		}
		if(erasedCommissions == 1) {
			//a single erasure is only a warning
			problem(test.getVersion() + " erased a commission error; fixed");
		} else if(erasedCommissions > 1) {
			throw new StreamCorruptedException(test.getVersion() + " erased "
			        + erasedCommissions + " commission errors, but only "
			        + "one is normal");
		}

		// Runs after the erasure fixes, so the fixed types are what get compared with the
		// re-encoding.
		validateTova7Responses(raw, responses, pattern, test);

		// The first argument is trials per section, for example 648 trials in 4 sections gives
		// 162.
		test.setRawData(new RawData(pattern.size()/pattern.sections(), responses));

		if(!errors.isEmpty()) {
			test.setErrors(Collections.unmodifiableList(errors));
		}
		errors = null;
		return test;
	}

	private static void validateTova7Responses(List<Tova7Response> raw,
	        List<Response> responses, TestPattern pattern, TestInfo test) {
		//compare
		List<Tova7Response> roundTrip = toTova7Responses(responses, pattern,
		        readAnticipatoryTime);

		// The re-encoding always pads to pattern.size(), so both lists line up index by index.
		assert raw.size() == roundTrip.size();

		// The allowed range is measured from stimulus onset, with a margin of 9 ms. For example,
		// with onTime 100 and isi 2000 the range is [-109, 1909].
		int minResponseTime = 0 - test.getOnTime() - VSYNC_MARGIN_VALUE;
		int maxResponseTime = test.getIsi() - test.getOnTime()
		        + VSYNC_MARGIN_VALUE;
		boolean postAnticipatory = false;

		for(int i=0; i<pattern.size(); i++) {
			Tova7Response r = raw.get(i);
			Tova7Response back = roundTrip.get(i);

			//make sure target status matches
			assert back.target == r.target;

			//make sure response times match for real trials
			assert r.target == '0' || r.type == 0
			        || back.time == r.time;

			//make sure multiples are only reported where the file has them
			assert !back.multiple || r.multiple;

			//make sure interruptions match, except on an empty first trial
			assert i == 0 && r.type == 0 || back.interrupt == r.interrupt;

			if(r.time != back.time) {
				problem(i, "response time should be " + back.time + ", not "
				        + r.time);
			}

			//make sure the response time is within the allowed range
			if(r.time > maxResponseTime || r.time < minResponseTime) {
				problem(i, "time " + r.time + " not in ["
				        + minResponseTime + ", "+ maxResponseTime + "]");
			}

			if(r.type != back.type) {
				String why = "";
				if(r.target == '0') {
					why = " (trial type 0)";
				}
				// A response at exactly the anticipatory cutoff, or 1 ms below it, can flip
				// between anticipatory and other types because of rounding in the source data.
				if((r.type == 5 && r.time == readAnticipatoryTime)
				        || (back.type == 5 &&
				        r.time == readAnticipatoryTime-1)) {
					why = " (possible rounding error)";
				}
				if(r.type == 6 && postAnticipatory) {
					why = " (no commission since last anticipatory)";
				}
				problem(i, Tova7Response.responseString(r.type) + " reclassified as "
				        + Tova7Response.responseString(back.type) + why);
			}

			//make sure multiples are flagged correctly
			if(r.multiple != back.multiple) {
				problem(i, "should not have multiple responses for type "
				        + Tova7Response.responseString(back.type));
			}

			//post-anticipatory is the last not-omission, or any anticipatory
			if(r.type != 3 && r.type != 2) {
				postAnticipatory = false;
			}
			if(r.type == 5 || back.type == 5) {
				postAnticipatory = true;
			}
		}
	}

	private static List<Tova7Response> toTova7Responses(List<Response> responses,
	        TestPattern pattern, int anticipatoryTime) {
		List<Tova7Response> ret = new ArrayList<Tova7Response>(pattern.size());
		int i=0;
		PostCommissionIterator it = new PostCommissionIterator(responses.iterator(),
		        pattern, anticipatoryTime);
		while(it.hasNext()) {
			Response cur = it.next();

			Tova7Response r = new Tova7Response();
			r.target = pattern.isTarget(i) ? 'T' : 'N';
			// A response with no times is encoded with time 0, and the first time stands for the
			// trial when there are several.
			if(cur.getTime().isEmpty()) {
				r.time = 0;
			} else {
				r.time = cur.getTime().get(0);
			}

			//type
			if(cur.isError()) {
				r.type = 9;
			} else if(!cur.getTime().isEmpty() && r.time < anticipatoryTime) {
				r.type = 5;
			} else if(pattern.isTarget(i)) {
				if(cur.getTime().isEmpty()) {
					r.type = 3; //omission error
				} else if(it.isPostCommission()) {
					r.type = 6; //post-commission
				} else {
					r.type = 1; //correct response
				}
			} else {
				if(cur.getTime().isEmpty()) {
					r.type = 2; //no response
				} else {
					r.type = 4; //commission error
				}
			}

			//multiple
			r.multiple = cur.getTime().size() > 1;

			//interrupt
			r.interrupt = cur.isInterrupt();

			ret.add(r);

			i++;
		}
		//if necessary, report an interrupt on the non-target
		//exception: don't do this if the last response was an error.
		if(i > 0 && i < pattern.size() && !responses.get(i-1).isError()) {
			Tova7Response r = new Tova7Response();
			r.target = pattern.isTarget(i) ? 'T' : 'N';
			r.interrupt = true;

			ret.add(r);

			i++;
		}
		// Remaining slots get target '0' and type 0, so the list always has pattern.size()
		// entries.
		while(i < pattern.size()) {
			Tova7Response r = new Tova7Response();
			r.target = '0';
			ret.add(r);
			i ++;
		}
		return ret;
	}

	private static String clean(String s) {
		String ret = s.trim();
		// "[]" marks an empty field in this format.
		if(ret.equals("[]")) {
			return "";
		} else {
			return ret;
		}
	}

	private static void writePad(Writer writer, char ch, int len) throws IOException {
		for(int i=0; i<len; i++) {
			writer.write(ch);
		}
	}

	public static void dump(TestInfo test, OutputStream out) throws IOException {
		out = new BufferedOutputStream(out);

		out = Cipher.encipher(out);
		out = new ChecksumOutputStream(out);

		Writer writer = new OutputStreamWriter(out);

		writeSubjectInfo(test, writer);
		//TODO: what does this line mean?
		writer.write('0'); writer.write('\n');
		writeTestInfo(test, writer);
		writeMedications(test.getMedications(), writer);
		// There are 122 lines, matching readInterventions: either 122 skipped lines, or 1 flag +
		// 65 + 56.
		for(int i=0; i<122; i++) {
			//TODO: i assume this is no interventions
			writer.write("0\n");
		}
		//comments
		writer.write(test.getComments().replace('\n', '\f'));
		// The comment field is fixed at 480 characters. The pad loop writes nothing if the comment
		// is 480 or longer.
		writePad(writer, ' ', 480-test.getComments().length());
		writer.write('\n');
		//first ISI
		writer.write("130\n");

		TestPattern pattern = TestPattern.getForTest(test);
		List<Tova7Response> responses = toTova7Responses(
		        test.getRawData().getResponses(), pattern, anticipatoryTime);
		for(Tova7Response cur : responses) {
			writer.write(cur.target); writer.write(' ');
			writer.write(String.valueOf(cur.type)); writer.write(' ');
			writer.write(String.valueOf(cur.time)); writer.write(' ');
			writer.write(cur.multiple ? 'T' : 'F'); writer.write(' ');
			writer.write(cur.interrupt ? 'T' : 'F'); writer.write('\n');
		}
		writer.close();
	}

	/** Parses a boolean word. */
	private static boolean parseBoolean(String s, String t, String f) {
		if(s.equals(t)) {
			return true;
		} else if(s.equals(f)) {
			return false;
		} else {
			throw new IllegalArgumentException(
			        "Expected either \"" + t + "\" or \"" + f
			        + "\", but got \"" + s + "\"");
		}
	}

	private static Calendar readDate(BufferedReader reader, boolean
	        includeTime) throws IOException {
		int h,m,s;
		if(includeTime) {
			h = Integer.parseInt(reader.readLine());
			m = Integer.parseInt(reader.readLine());
			s = Integer.parseInt(reader.readLine());
		} else {
			h = m = s = 0;
		}
		// Calendar months are zero-based, and writeDate adds the 1 back.
		int mo = Integer.parseInt(reader.readLine()) - 1;
		int d = Integer.parseInt(reader.readLine());
		int y = Integer.parseInt(reader.readLine());
		//we expect, notionally, use of this method between 1930 and 2030,
		//so for these dates we adjust thusly
		if(y < 30) {
			y += 100;
		}
		if(y < 1900) {
			y += 1900;
		}
		return new GregorianCalendar(y, mo, d, h, m, s);
	}

	private static void writeDate(Writer writer, Calendar date, boolean includeTime)
	        throws IOException {
		if(includeTime) {
			writer.write(String.valueOf(date.get(Calendar.HOUR_OF_DAY)));
			writer.write('\n');
			writer.write(String.valueOf(date.get(Calendar.MINUTE)));
			writer.write('\n');
			writer.write(String.valueOf(date.get(Calendar.SECOND)));
			writer.write('\n');
		}
		writer.write(String.valueOf(date.get(Calendar.MONTH)+1));
		writer.write('\n');
		writer.write(String.valueOf(date.get(Calendar.DAY_OF_MONTH)));
		writer.write('\n');
		writer.write(String.valueOf(date.get(Calendar.YEAR)));
		writer.write('\n');
	}

	private static void writeSubjectInfo(TestInfo test, Writer writer) throws IOException {
		SubjectInfo subject = test.getSubject();
		// A subject above 9999 carries its group in the upper digits. For example, 30042 with no
		// group is written as "0042|03". An unknown subject (-1) is written as the empty "[]".
		String subjectNumber = String.valueOf(subject.getSubject() % 10000);
		//write the subject number (without group number)
		if(subject.getSubject() < 0) {
			writer.write("[]");
		} else {
			writePad(writer, '0', 4 - subjectNumber.length());
			writer.write(subjectNumber);
		}
		//write a pipe
		writer.write('|');
		//write the group number
		int group = subject.getGroup();
		// An explicit positive group wins over the one held in the subject number.
		if(group <= 0 && subject.getSubject() >= 10000) {
			group = subject.getSubject()/10000;
		}
		String groupNumber = String.valueOf(group);
		writePad(writer, '0', 2-groupNumber.length());
		writer.write(groupNumber);
		writer.write('\n');

		//write the visit number
		writer.write(String.valueOf(test.getSession()));
		writer.write('\n');

		//write the full name, padded to 30 characters
		String fullName = subject.getName();
		writer.write(fullName);
		writePad(writer, ' ', 30-fullName.length());
		writer.write('\n');

		//write the date of birth, age in years, then sex
		//write the date of birth in the format expected: month day year
		writeDate(writer, subject.getBirthDate(), false);
		//figure out how many years it is
		long age = test.getDate().getTimeInMillis() - subject.getBirthDate().getTimeInMillis();
		//miliseconds per year, givn 365.25 days per year
		age /= SubjectInfo.MILLIS_PER_YEAR;
		//write that
		writer.write(String.valueOf(age));
		writer.write('\n');

		//write the sex
		writer.write(subject.isMale() ? 'M' : 'F');
		writer.write('\n');
		//write the units flag (always metric)
		writer.write('0');
		writer.write('\n');
		//write the weight in kg
		writer.write(String.valueOf(Math.round(test.getWeight() * 10)));
		writer.write('\n');
		//write the height in cm
		writer.write(String.valueOf(Math.round(test.getHeight())));
		writer.write('\n');
	}

	private static void readSubjectID(SubjectInfo info, String subjectgroup)
	        throws StreamCorruptedException {
		int pipe = subjectgroup.indexOf('|');
		int group = -1;
		if(pipe > -1) {
			String groupText = subjectgroup.substring(pipe+1);
			// The group must be exactly two digits and the subject exactly four, or the stream is
			// treated as corrupt.
			if(groupText.length() != 2) {
				throw new StreamCorruptedException();
			}
			group = Integer.parseInt(groupText);
			subjectgroup = subjectgroup.substring(0, pipe);
		}
		info.setGroup(group);

		//okay then, now read the subject number
		int subject = -1;
		if(!subjectgroup.equals("[]")) {
			if(subjectgroup.length() != 4) {
				throw new StreamCorruptedException();
			}
			subject = Integer.parseInt(subjectgroup);
			// This is the inverse of writeSubjectInfo: "0042|03" reads back as 30042. With no
			// group, the group is -1 and the subject keeps its four digits.
			if(group > 0) {
				subject += group * 10000;
			}
		}

		info.setSubject(subject);
	}

	private static TestInfo readTestInfo(BufferedReader reader) throws
	        IOException, StreamCorruptedException {
		SubjectInfo subject = new SubjectInfo();

		//read the subject ID and group
		readSubjectID(subject, reader.readLine());

		//read the visit
		int session = Integer.parseInt(reader.readLine());

		//read the name
		subject.setName(clean(reader.readLine()));

		//read the birth date
		subject.setBirthDate(readDate(reader, false));

		//skip the age
		reader.readLine();

		//read the sex
		subject.setMale(parseBoolean(reader.readLine(), "M", "F"));

		//read the units flag, metric or imperial
		int unitsFlag = Integer.parseInt(reader.readLine());
		if(unitsFlag < 0 || unitsFlag > 1) {
			problem("Bad units flag: " + unitsFlag);
		}
		// Any nonzero flag is treated as imperial, even after the bad value is reported.
		Units units = unitsFlag != 0 ? Units.IMPERIAL : Units.METRIC;

		//read the weight in kg
		double weight = units.toKG(Integer.parseInt(reader.readLine())/10.0);

		//read the Height in cm
		double height = units.toCM(Integer.parseInt(reader.readLine()));

		//skip an unused line
		reader.readLine();

		//read the name of the tester
		String tester = clean(reader.readLine());

		//read the date
		Calendar testDate = readDate(reader, true);

		//read the serial number
		String serial = reader.readLine().trim();

		//read the TOVA version
		String version = reader.readLine().trim();

		//read the test format
		int format = Integer.parseInt(reader.readLine());

		//read the ISI (inter-stimulus interval)
		int isi = Integer.parseInt(reader.readLine());

		//read the on time
		int onTime = Integer.parseInt(reader.readLine());

		//read the off time
		int offTime = Integer.parseInt(reader.readLine());

		//read the anticipatory time
		readAnticipatoryTime = Integer.parseInt(reader.readLine());
		// The file's own value is still the one used to validate its responses, while
		// anticipatoryTime is used when writing.
		if(anticipatoryTime != readAnticipatoryTime) {
			problem("Anticipatory time mismatch, file used "
			        + readAnticipatoryTime + " ms, using " + anticipatoryTime
			        + " ms");
		}

		//read the test type
		boolean visual = true;
		try {
			// "0" means visual and "1" means auditory. Anything else falls back to visual.
			visual = parseBoolean(reader.readLine(), "0", "1");
		} catch(IllegalArgumentException e) {
			problem("Test type is neither visual nor auditory. Assuming"
			        + " visual.");
		}

		TestInfo test = new TestInfo(subject, weight, height, session, tester,
		        testDate, serial, version, format, isi, onTime, offTime, visual);

		test.setMedications(readMedications(reader));
		readInterventions(reader, test);

		//read the comments
		String comment = reader.readLine();
		// The comment is a fixed 480-character block that may contain line breaks, so a short line
		// means the rest is read raw to fill the buffer.
		if(comment.length() < 480) {
			//append characters until it's 480
			char[] buf = new char[480];
			int len = comment.length();
			comment.getChars(0, len, buf, 0);
			reader.read(buf, len, buf.length-len);
			comment = String.valueOf(buf);
		}
		// Form feeds in the stored comment stand for line breaks.
		test.setComments(clean(comment).replace('\f', '\n'));

		return test;
	}

	private static void readInterventions(BufferedReader reader, TestInfo test)
	        throws IOException, StreamCorruptedException {
		// This version stores 122 lines that are not parsed.
		if(test.getVersion().equals("HT1.1")) {
			//skip 122 lines
			for(int i=0; i<122; i++) {
				reader.readLine();
			}
			return;
		}
		//read the interventions
		//the first expected value is 0
		if(!reader.readLine().equals("0")) {
			problem("Unexpected value for intervention flag");
		}
		//read the next 65 trues and falses
		int i;
		for(i=1; i<66; i++) {
			parseBoolean(reader.readLine(), "1", "0");
		}

		// The mark limit of 482 covers a 480-character comment line plus its terminator, so reset
		// can return before the comment.
		reader.mark(482);
		//read maybe the comment
		String line = reader.readLine();
		// A one-character line is taken as the start of a further block of 56 flags. Otherwise the
		// line is the comment and is pushed back for readTestInfo.
		if(line.length() == 1) {
			//probably it's just '1'
			parseBoolean(line, "1", "0");
			for(i=1; i<56; i++) {
				parseBoolean(reader.readLine(), "1", "0");
			}
		} else if(line.length() > 480) {
			problem("Too much data in the comment");
		} else {
			reader.reset();
		}
	}

	private static void writeTestInfo(TestInfo test, Writer writer) throws IOException {
		//write the tester name, padded to 30 characters
		writer.write(test.getTester());
		writePad(writer, ' ', 30-test.getTester().length());
		writer.write('\n');
		//write the date
		writeDate(writer, test.getDate(), true);

		//write the TOVA serial number
		writer.write(test.getSerial());
		writer.write('\n');
		//write the TOVA version
		writer.write(test.getVersion());
		writer.write('\n');
		//write the test format
		writer.write(String.valueOf(test.getFormat()));
		writer.write('\n');
		//write the ISI
		writer.write(String.valueOf(test.getIsi()));
		writer.write('\n');
		//write the on time
		writer.write(String.valueOf(test.getOnTime()));
		writer.write('\n');
		//write the off time
		writer.write(String.valueOf(test.getOffTime()));
		writer.write('\n');
		//write the anticipatory time
		writer.write(String.valueOf(anticipatoryTime));
		writer.write('\n');
		//write the test mode
		writer.write(test.isVisual() ? '0' : '1');
		writer.write('\n');
	}

	private static List<Medication> readMedications(BufferedReader reader) throws IOException {
		ArrayList<Medication> meds = new ArrayList<Medication>(3);
		//read 3 medications
		for(int i=0; i<3; i++) {
			String line = reader.readLine();
			//read the interval, optimally 1 digit of precision but we don't care
			int index = line.lastIndexOf(' ');
			// The interval is in tenths and the dosage in hundredths. For example, "X 1250 45"
			// gives dosage 12.5 and interval 4.5.
			double interval = Integer.parseInt(line.substring(index+1))/10.0;
			line = line.substring(0, index);
			//read the dosage, 2 digits of precision
			index = line.lastIndexOf(' ');
			double dosage = Integer.parseInt(line.substring(index+1))/100.0;
			line = line.substring(0, index);
			//read the name, add the med to the list
			line = clean(line);
			// Empty or "[]" names mark unused slots and are dropped, so fewer than 3 medications
			// may be returned.
			if(!line.equals("")) {
				meds.add(new Medication(line, dosage, interval, false));
			}
		}
		meds.trimToSize();
		return Collections.unmodifiableList(meds);
	}

	private static void writeMedications(List<Medication> medications, Writer writer) throws IOException {
		// Exactly three medication lines are always written, with placeholders for missing
		// entries.
		for(int i=0; i<3; i++) {
			if(i >= medications.size()) {
				writer.write("[]                             0 0\n");
			} else {
				//write the name, padded to 30 characters
				Medication m = medications.get(i);
				writer.write(m.getName());
				writePad(writer, ' ', 30-m.getName().length());
				//write a space
				writer.write(' ');
				//write the dosage, with 2 digits of precision
				writer.write(String.valueOf(Math.round(m.getDosage() * 100)));
				//write a space
				writer.write(' ');
				//write the interval, with 1 digit of precision
				writer.write(String.valueOf(Math.round(m.getInterval() * 10)));
				writer.write('\n');
			}
		}
	}
}
