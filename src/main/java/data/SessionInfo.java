package data;

import java.util.Calendar;

/**
 * One session of a subject on a date. Equal by database identity.
 */
public class SessionInfo extends BoundBean {
	private Long id;
	private SubjectInfo subject;
	private Calendar date;
	private int session;

	protected SessionInfo() {}

	public SessionInfo(SubjectInfo subject, Calendar date, int session) {
		this.subject = subject;
		this.date = date;
		this.session = session;
	}

	public SubjectInfo getSubject() {
		return subject;
	}

	public void setSubject(SubjectInfo subject) {
		this.subject = subject;
	}

	public Calendar getDate() {
		return date;
	}

	public void setDate(Calendar date) {
		this.date = date;
	}

	public int getSession() {
		return session;
	}

	public void setSession(int session) {
		this.session = session;
	}

	/** The subject's age in years at the date of this session. */
	public double getAge() {
		// Needs the subject and the subject's birth date set.
		return subject.getAge(date);
	}

	/** Whether the other session is the same one: same date and time and same session number. */
	public boolean same(SessionInfo other) {
		// Compares the instant and the number only, not the subject, so it can match sessions that
		// have no id yet. Both dates must be set.
		return other.session == session && other.date.getTimeInMillis() == date.getTimeInMillis();
	}

	@Override
	public boolean equals(Object other) {
		// Without an id only the same instance is equal, whatever the fields hold.
		if (id == null || !(other instanceof SessionInfo))
			return this == other;
		return id.equals(((SessionInfo) other).id);
	}

	@Override
	public int hashCode() {
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}
}
