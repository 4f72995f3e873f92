/*
 * Checks that subjects and tests survive a round trip through the persistence mapping. It saves a
 * sample subject with one custom field, and its test, in one transaction on a fresh in-memory
 * Derby database. It then reads the test back in a second transaction and compares the fields.
 * With the thread session context, a commit ends the session, so the second getCurrentSession
 * opens a new one and the loaded test is a distinct object.
 */
package data;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.junit.Test;

public class MappingTest {

	/** A factory configured as the program configures it, on a new database in memory. */
	public static SessionFactory sessionFactory(String name) {
		// Each name gets its own in-memory database. hbm2ddl "create" builds the tables from the
		// three mapped classes at startup, so factories with different names share no rows.
		return new Configuration().setProperty("hibernate.dialect", "org.hibernate.dialect.DerbyDialect")
				.setProperty("hibernate.connection.driver_class", "org.apache.derby.jdbc.EmbeddedDriver")
				.setProperty("hibernate.connection.url", "jdbc:derby:memory:" + name + ";create=true")
				.setProperty("hibernate.hbm2ddl.auto", "create")
				.setProperty("hibernate.current_session_context_class", "thread")
				.setProperty("hibernate.jdbc.batch_size", "50")
				.addClass(SubjectInfo.class).addClass(SessionInfo.class).addClass(Response.class)
				.buildSessionFactory();
	}

	@Test
	public void subjectAndTestAreStoredAndLoaded() {
		SessionFactory factory = sessionFactory("mapping");
		SubjectInfo subject = Samples.subject();
		Map<FieldDef, String> fields = new HashMap<FieldDef, String>();
		fields.put(new FieldDef("School"), "North");
		subject.setCustomFields(fields);
		TestInfo test = Samples.test(subject, 1);

		Session session = factory.getCurrentSession();
		session.beginTransaction();
		session.save(subject);
		session.save(test);
		session.getTransaction().commit();

		session = factory.getCurrentSession();
		session.beginTransaction();
		// uniqueResult throws when more than one row matches, so the one saved test must be the
		// only row.
		TestInfo back = (TestInfo) session.createQuery("from SessionInfo").uniqueResult();
		assertNotSame(test, back);
		assertEquals(test, back);
		assertEquals("Ada Maria Lovelace", back.getSubject().getName());
		assertEquals("North", back.getSubject().getCustomFields().get(new FieldDef("School")));
		assertEquals(test.getDate(), back.getDate());
		assertEquals(test.getComments(), back.getComments());
		assertEquals(4.5, back.getMedications().get(0).getInterval(), 0);
		assertEquals(test.getRawData().getResponses().size(), back.getRawData().getResponses().size());
		assertEquals(test.getTypes(150), back.getTypes(150));
		assertEquals(1, back.getSubject().getSessions().size());
		// Samples.test passes 3 as the session number, so the highest stored session is 3.
		assertEquals(3, session.createQuery("select max(session) from SessionInfo").uniqueResult());
		session.getTransaction().commit();
	}
}
