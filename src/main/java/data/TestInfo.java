/*
 * Holds the settings and recorded data of one test session for a subject, adding to SessionInfo
 * the tester, device serial and version, timing parameters, body measurements, a visual flag,
 * comments, medications, raw responses and an error list. Each public setter hands its value to a
 * private static helper. The helper looks up the matching JavaBeans property, reads the old value
 * through its getter, stores the new value and fires a property change through the BoundBean
 * support. A static join-point part built during class initialization names the setter for that
 * lookup, so every part exists before any setter can run. getTypes classifies each raw response
 * using the TestPattern chosen for this test.
 */
package data;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Every field below is written only by an initializer, the constructor or an assign helper, so a
 * public setter is the only path that fires a change event.
 */
public class TestInfo extends SessionInfo {
	private String tester;
	private String serial;
	private String version;
	private int format;
	private int isi;
	private int onTime;
	private int offTime;
	private double height;
	private double weight;
	private boolean visual;
	private String comments;
	/**
	 * These three start non-null, so a fresh object reports an empty medication list, an empty
	 * error list and an empty RawData rather than null; a setter can still replace any of them
	 * with null.
	 */
	private List<Medication> medications = new ArrayList<>();
	private RawData rawData = new RawData();
	private List<String> errors = new ArrayList<>();
	
	/**
	 * SessionInfo's no-argument constructor runs, and every field here keeps its initializer or
	 * Java default: null strings, zero numbers and false for visual.
	 */
	protected TestInfo() {}
	
	public TestInfo(SubjectInfo subject, double weight, double height, int sessionNumber, String tester, Calendar testDate, String serial, String version, int format, int isi, int onTime, int offTime, boolean visual) {
		// The fields are written directly here rather than through the setters, so building an
		// object fires no property change events.
		super(subject, testDate, sessionNumber);
		this.weight = weight;
		this.height = height;
		this.tester = tester;
		this.serial = serial;
		this.version = version;
		this.format = format;
		this.isi = isi;
		this.onTime = onTime;
		this.offTime = offTime;
		this.visual = visual;
	}

	public void setComments(String comments) {
		// The value is passed twice, once to be stored and once as the event's new value. The
		// static part tells the property lookup which setter is running.
		setCommentsAndNotify(this, comments, BeanEventAspect.aspectOf(), this, comments, null, setCommentsJoinPoint);
	}

	public String getComments() {
		return comments;
	}
	
	public void setErrors(List<String> errors) {
		setErrorsAndNotify(this, errors, BeanEventAspect.aspectOf(), this, errors, null, setErrorsJoinPoint);
	}
	
	public List<String> getErrors() {
		return errors;
	}

	public void setFormat(int format) {
		// Conversions.intObject boxes the value into an Integer; the helper unboxes that same
		// object for the field, so the stored and reported values always agree.
		setFormatAndNotify(this, format, BeanEventAspect.aspectOf(), this, Conversions.intObject(format), null, setFormatJoinPoint);
	}

	public int getFormat() {
		return format;
	}

	public void setHeight(double height) {
		// Same pattern for a double: the Double built here is stored, after unboxing, and is also
		// what listeners receive.
		setHeightAndNotify(this, height, BeanEventAspect.aspectOf(), this, Conversions.doubleObject(height), null, setHeightJoinPoint);
	}

	public double getHeight() {
		return height;
	}

	public void setIsi(int isi) {
		setIsiAndNotify(this, isi, BeanEventAspect.aspectOf(), this, Conversions.intObject(isi), null, setIsiJoinPoint);
	}

	public int getIsi() {
		return isi;
	}

	public void setMedications(List<Medication> medications) {
		setMedicationsAndNotify(this, medications, BeanEventAspect.aspectOf(), this, medications, null, setMedicationsJoinPoint);
	}

	public List<Medication> getMedications() {
		return medications;
	}

	public void setOnTime(int onTime) {
		setOnTimeAndNotify(this, onTime, BeanEventAspect.aspectOf(), this, Conversions.intObject(onTime), null, setOnTimeJoinPoint);
	}

	public int getOnTime() {
		return onTime;
	}

	public void setOffTime(int offTime) {
		setOffTimeAndNotify(this, offTime, BeanEventAspect.aspectOf(), this, Conversions.intObject(offTime), null, setOffTimeJoinPoint);
	}

	public int getOffTime() {
		return offTime;
	}

	public void setRawData(RawData rawData) {
		setRawDataAndNotify(this, rawData, BeanEventAspect.aspectOf(), this, rawData, null, setRawDataJoinPoint);
	}

	public RawData getRawData() {
		return rawData;
	}

	public void setSerial(String serial) {
		setSerialAndNotify(this, serial, BeanEventAspect.aspectOf(), this, serial, null, setSerialJoinPoint);
	}

	public String getSerial() {
		return serial;
	}

	public void setTester(String tester) {
		setTesterAndNotify(this, tester, BeanEventAspect.aspectOf(), this, tester, null, setTesterJoinPoint);
	}

	public String getTester() {
		return tester;
	}

	public void setVersion(String version) {
		setVersionAndNotify(this, version, BeanEventAspect.aspectOf(), this, version, null, setVersionJoinPoint);
	}

	public String getVersion() {
		return version;
	}

	public void setVisual(boolean visual) {
		// Boxed as a Boolean, so setting false over false compares equal and no event fires.
		setVisualAndNotify(this, visual, BeanEventAspect.aspectOf(), this, Conversions.booleanObject(visual), null, setVisualJoinPoint);
	}

	public boolean isVisual() {
		return visual;
	}

	public void setWeight(double weight) {
		setWeightAndNotify(this, weight, BeanEventAspect.aspectOf(), this, Conversions.doubleObject(weight), null, setWeightJoinPoint);
	}

	public double getWeight() {
		return weight;
	}
	
	/**
	 * Returns a list of the error types affecting each response.
	 * @param anticipatoryTime The minimum response time.
	 * @return A list of the error types affecting each response
	 */
	public List<EnumSet<Response.Type>> getTypes(int anticipatoryTime) {
		// The pattern is looked up from this object, so a change to the settings it depends on
		// changes how later calls classify the same responses.
		TestPattern pattern = TestPattern.getForTest(this);
		List<EnumSet<Response.Type>> errs = new ArrayList<>();
		// The iterator gets the same pattern and threshold. The counter i counts the responses it
		// returns, so the i-th returned response is checked against pattern.isTarget(i).
		PostCommissionIterator responses = new PostCommissionIterator(getRawData().getResponses().iterator(), pattern, anticipatoryTime);
		for(int i = 0; responses.hasNext(); i++) {
			Response r = responses.next();
			// The set returned by errors is changed in place below, and the threshold here is the
			// same one the iterator was given.
			EnumSet<Response.Type> e = r.errors(anticipatoryTime, pattern.isTarget(i));
			// This is asked right after next(). For example, if it reports true after the second
			// response, errs.get(1) holds that response's error types plus POSTCOMMISSION.
			if(responses.isPostCommission()) {
				e.add(Response.Type.POSTCOMMISSION);
			}
			errs.add(e);
		}
		// One entry for each response the iterator yields, in order; with no responses the list is
		// empty.
		return errs;
	}

	static {
		try {
			// A failure anywhere in this block leaves every join-point field unset, so no setter
			// of this class can be used afterwards.
			Factory fact = new Factory("TestInfo.java", TestInfo.class);
			// Each static part pairs a setter's name, declaring type, parameter type and name, and
			// void return with a number. The helpers later cast its signature to MethodSignature,
			// which holds because every part here comes from makeMethodSig.
			setCommentsJoinPoint = fact.makeSJP("method-execution", fact.makeMethodSig("1", "setComments", "data.TestInfo", "java.lang.String:", "comments:", "", "void"), 51);
			setErrorsJoinPoint = fact.makeSJP("method-execution", fact.makeMethodSig("1", "setErrors", "data.TestInfo", "java.util.List:", "errors:", "", "void"), 61);
			setTesterJoinPoint = fact.makeSJP("method-execution", fact.makeMethodSig("1", "setTester", "data.TestInfo", "java.lang.String:", "tester:", "", "void"), 151);
			setVersionJoinPoint = fact.makeSJP("method-execution", fact.makeMethodSig("1", "setVersion", "data.TestInfo", "java.lang.String:", "version:", "", "void"), 161);
			setVisualJoinPoint = fact.makeSJP("method-execution", fact.makeMethodSig("1", "setVisual", "data.TestInfo", "boolean:", "visual:", "", "void"), 171);
			setWeightJoinPoint = fact.makeSJP("method-execution", fact.makeMethodSig("1", "setWeight", "data.TestInfo", "double:", "weight:", "", "void"), 181);
			setFormatJoinPoint = fact.makeSJP("method-execution", fact.makeMethodSig("1", "setFormat", "data.TestInfo", "int:", "format:", "", "void"), 71);
			setHeightJoinPoint = fact.makeSJP("method-execution", fact.makeMethodSig("1", "setHeight", "data.TestInfo", "double:", "height:", "", "void"), 81);
			setIsiJoinPoint = fact.makeSJP("method-execution", fact.makeMethodSig("1", "setIsi", "data.TestInfo", "int:", "isi:", "", "void"), 91);
			setMedicationsJoinPoint = fact.makeSJP("method-execution", fact.makeMethodSig("1", "setMedications", "data.TestInfo", "java.util.List:", "medications:", "", "void"), 101);
			setOnTimeJoinPoint = fact.makeSJP("method-execution", fact.makeMethodSig("1", "setOnTime", "data.TestInfo", "int:", "onTime:", "", "void"), 111);
			setOffTimeJoinPoint = fact.makeSJP("method-execution", fact.makeMethodSig("1", "setOffTime", "data.TestInfo", "int:", "offTime:", "", "void"), 121);
			setRawDataJoinPoint = fact.makeSJP("method-execution", fact.makeMethodSig("1", "setRawData", "data.TestInfo", "data.RawData:", "rawData:", "", "void"), 131);
			setSerialJoinPoint = fact.makeSJP("method-execution", fact.makeMethodSig("1", "setSerial", "data.TestInfo", "java.lang.String:", "serial:", "", "void"), 141);
		} catch(Throwable e) {
			// Any failure here aborts class initialization.
			throw rethrow(e);
		}
	}
	/**
	 * Each is assigned once in the static block above. That block may write these finals before
	 * their declarations only because every use there is the left side of a plain assignment;
	 * reading one there would not compile.
	 */
	private static final JoinPoint.StaticPart setCommentsJoinPoint;
	private static final JoinPoint.StaticPart setErrorsJoinPoint;
	private static final JoinPoint.StaticPart setFormatJoinPoint;
	private static final JoinPoint.StaticPart setHeightJoinPoint;
	private static final JoinPoint.StaticPart setIsiJoinPoint;
	private static final JoinPoint.StaticPart setMedicationsJoinPoint;
	private static final JoinPoint.StaticPart setOnTimeJoinPoint;
	private static final JoinPoint.StaticPart setOffTimeJoinPoint;
	private static final JoinPoint.StaticPart setRawDataJoinPoint;
	private static final JoinPoint.StaticPart setSerialJoinPoint;
	private static final JoinPoint.StaticPart setTesterJoinPoint;
	private static final JoinPoint.StaticPart setVersionJoinPoint;
	private static final JoinPoint.StaticPart setVisualJoinPoint;
	private static final JoinPoint.StaticPart setWeightJoinPoint;

	/**
	 * T is inferred at the call site, so any Throwable, checked or not, leaves without a throws
	 * clause. It never returns; the return type only lets callers write throw rethrow(e) so the
	 * compiler sees the block end.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable cause) throws T {
		throw((T) cause);
	}

	/**
	 * A plain field write with no event, called by the helper below only after the old value has
	 * been read.
	 */
	private static final void assignComments(TestInfo info, String comments) {
		info.comments = comments;
	}

	/**
	 * Shared shape of every helper here: look up the property for the running setter, read its old
	 * value through the getter, store the new value, then fire an event with the property's name.
	 * If the lookup finds nothing, the value is still stored but no event fires.
	 */
	private static final void setCommentsAndNotify(TestInfo info, String comments, BeanEventAspect aspect, BoundBean bean, String newValue, AroundClosure closure, JoinPoint.StaticPart joinPoint) {
		String oldValue = null;
		// The cast relies on the static part having been built from a method signature.
		PropertyDescriptor descriptor = aspect.findProperty((MethodSignature) joinPoint.getSignature());
		if(descriptor != null) {
			Method propertyMethod = descriptor.getReadMethod();
			if(propertyMethod != null) {
				try {
					// The getter is invoked on the bean, which each setter passes as this, so the
					// value is read before the store. A getter that throws leaves oldValue null
					// instead of stopping the set.
					oldValue = (String) propertyMethod.invoke(bean);
				} catch(InvocationTargetException ignore) {
				} catch(IllegalAccessException ex) {
					// An access failure escapes as an unchecked exception before the store, so the
					// field keeps its earlier value.
					throw new RuntimeException(ex);
				}
			}
		}
		// Stored even when no descriptor was found; only the event depends on the lookup.
		assignComments(info, comments);
		if(null != descriptor) {
			// Fired after the store, so a listener calling getComments sees the new text.
			// PropertyChangeSupport skips the event when old and new are equal and non-null, so
			// setting the same text twice notifies once.
			bean.support().firePropertyChange(descriptor.getName(), oldValue, comments);
		}
	}

	private static final void assignErrors(TestInfo info, List errors) {
		info.errors = errors;
	}

	/**
	 * Lists compare with equals, so swapping in a different list that holds the same strings in
	 * the same order fires no event.
	 */
	private static final void setErrorsAndNotify(TestInfo info, List errors, BeanEventAspect aspect, BoundBean bean, List newValue, AroundClosure closure, JoinPoint.StaticPart joinPoint) {
		List oldValue = null;
		PropertyDescriptor descriptor = aspect.findProperty((MethodSignature) joinPoint.getSignature());
		if(descriptor != null) {
			Method propertyMethod = descriptor.getReadMethod();
			if(propertyMethod != null) {
				try {
					oldValue = (List) propertyMethod.invoke(bean);
				} catch(InvocationTargetException ignore) {
				} catch(IllegalAccessException ex) {
					throw new RuntimeException(ex);
				}
			}
		}
		assignErrors(info, errors);
		if(null != descriptor) {
			// Changes made through the list that getErrors returns bypass this helper and notify
			// no one.
			bean.support().firePropertyChange(descriptor.getName(), oldValue, errors);
		}
	}

	private static final void assignFormat(TestInfo info, int format) {
		info.format = format;
	}

	private static final void setFormatAndNotify(TestInfo info, int format, BeanEventAspect aspect, BoundBean bean, Object newValue, AroundClosure closure, JoinPoint.StaticPart joinPoint) {
		Integer oldValue = null;
		PropertyDescriptor descriptor = aspect.findProperty((MethodSignature) joinPoint.getSignature());
		if(descriptor != null) {
			Method propertyMethod = descriptor.getReadMethod();
			if(propertyMethod != null) {
				try {
					// getFormat returns an int, which reflection boxes into an Integer for this
					// cast.
					oldValue = (Integer) propertyMethod.invoke(bean);
				} catch(InvocationTargetException ignore) {
				} catch(IllegalAccessException ex) {
					throw new RuntimeException(ex);
				}
			}
		}
		// The field takes the unboxed newValue, not the format argument; the setter builds
		// newValue from that same argument, so they match.
		assignFormat(info, Conversions.intValue(newValue));
		if(null != descriptor) {
			bean.support().firePropertyChange(descriptor.getName(), oldValue, newValue);
		}
	}

	private static final void assignHeight(TestInfo info, double height) {
		info.height = height;
	}

	private static final void setHeightAndNotify(TestInfo info, double height, BeanEventAspect aspect, BoundBean bean, Object newValue, AroundClosure closure, JoinPoint.StaticPart joinPoint) {
		Double oldValue = null;
		PropertyDescriptor descriptor = aspect.findProperty((MethodSignature) joinPoint.getSignature());
		if(descriptor != null) {
			Method propertyMethod = descriptor.getReadMethod();
			if(propertyMethod != null) {
				try {
					// Double.equals compares bit patterns, so changing -0.0 to 0.0 fires an event,
					// while setting NaN over NaN does not.
					oldValue = (Double) propertyMethod.invoke(bean);
				} catch(InvocationTargetException ignore) {
				} catch(IllegalAccessException ex) {
					throw new RuntimeException(ex);
				}
			}
		}
		// Unboxes the Double the setter built, so the stored height equals the one reported to
		// listeners.
		assignHeight(info, Conversions.doubleValue(newValue));
		if(null != descriptor) {
			bean.support().firePropertyChange(descriptor.getName(), oldValue, newValue);
		}
	}

	private static final void assignIsi(TestInfo info, int isi) {
		info.isi = isi;
	}

	private static final void setIsiAndNotify(TestInfo info, int isi, BeanEventAspect aspect, BoundBean bean, Object newValue, AroundClosure closure, JoinPoint.StaticPart joinPoint) {
		Integer oldValue = null;
		PropertyDescriptor descriptor = aspect.findProperty((MethodSignature) joinPoint.getSignature());
		if(descriptor != null) {
			Method propertyMethod = descriptor.getReadMethod();
			if(propertyMethod != null) {
				try {
					// Same boxing as for format: a repeated interval value fires no event because
					// equal Integers compare equal.
					oldValue = (Integer) propertyMethod.invoke(bean);
				} catch(InvocationTargetException ignore) {
				} catch(IllegalAccessException ex) {
					throw new RuntimeException(ex);
				}
			}
		}
		assignIsi(info, Conversions.intValue(newValue));
		if(null != descriptor) {
			bean.support().firePropertyChange(descriptor.getName(), oldValue, newValue);
		}
	}

	private static final void assignMedications(TestInfo info, List medications) {
		info.medications = medications;
	}

	/**
	 * Same flow as for errors: the event's equality test is List.equals, and changes made through
	 * the list getMedications returns fire nothing.
	 */
	private static final void setMedicationsAndNotify(TestInfo info, List medications, BeanEventAspect aspect, BoundBean bean, List newValue, AroundClosure closure, JoinPoint.StaticPart joinPoint) {
		List oldValue = null;
		PropertyDescriptor descriptor = aspect.findProperty((MethodSignature) joinPoint.getSignature());
		if(descriptor != null) {
			Method propertyMethod = descriptor.getReadMethod();
			if(propertyMethod != null) {
				try {
					oldValue = (List) propertyMethod.invoke(bean);
				} catch(InvocationTargetException ignore) {
				} catch(IllegalAccessException ex) {
					throw new RuntimeException(ex);
				}
			}
		}
		assignMedications(info, medications);
		if(null != descriptor) {
			// Reports the list that was just stored, not a copy, so listeners that keep it share
			// it with this object.
			bean.support().firePropertyChange(descriptor.getName(), oldValue, medications);
		}
	}

	private static final void assignOnTime(TestInfo info, int onTime) {
		info.onTime = onTime;
	}

	private static final void setOnTimeAndNotify(TestInfo info, int onTime, BeanEventAspect aspect, BoundBean bean, Object newValue, AroundClosure closure, JoinPoint.StaticPart joinPoint) {
		Integer oldValue = null;
		PropertyDescriptor descriptor = aspect.findProperty((MethodSignature) joinPoint.getSignature());
		if(descriptor != null) {
			Method propertyMethod = descriptor.getReadMethod();
			if(propertyMethod != null) {
				try {
					// If the old start value is 100 and the new one is 100, the boxed values are
					// equal and listeners hear nothing.
					oldValue = (Integer) propertyMethod.invoke(bean);
				} catch(InvocationTargetException ignore) {
				} catch(IllegalAccessException ex) {
					throw new RuntimeException(ex);
				}
			}
		}
		assignOnTime(info, Conversions.intValue(newValue));
		if(null != descriptor) {
			bean.support().firePropertyChange(descriptor.getName(), oldValue, newValue);
		}
	}

	private static final void assignOffTime(TestInfo info, int offTime) {
		info.offTime = offTime;
	}

	private static final void setOffTimeAndNotify(TestInfo info, int offTime, BeanEventAspect aspect, BoundBean bean, Object newValue, AroundClosure closure, JoinPoint.StaticPart joinPoint) {
		Integer oldValue = null;
		PropertyDescriptor descriptor = aspect.findProperty((MethodSignature) joinPoint.getSignature());
		if(descriptor != null) {
			Method propertyMethod = descriptor.getReadMethod();
			if(propertyMethod != null) {
				try {
					// Same read-before-store as for onTime, so the event carries the previous
					// offTime.
					oldValue = (Integer) propertyMethod.invoke(bean);
				} catch(InvocationTargetException ignore) {
				} catch(IllegalAccessException ex) {
					throw new RuntimeException(ex);
				}
			}
		}
		assignOffTime(info, Conversions.intValue(newValue));
		if(null != descriptor) {
			bean.support().firePropertyChange(descriptor.getName(), oldValue, newValue);
		}
	}

	private static final void assignRawData(TestInfo info, RawData rawData) {
		info.rawData = rawData;
	}

	private static final void setRawDataAndNotify(TestInfo info, RawData rawData, BeanEventAspect aspect, BoundBean bean, RawData newValue, AroundClosure closure, JoinPoint.StaticPart joinPoint) {
		RawData oldValue = null;
		PropertyDescriptor descriptor = aspect.findProperty((MethodSignature) joinPoint.getSignature());
		if(descriptor != null) {
			Method propertyMethod = descriptor.getReadMethod();
			if(propertyMethod != null) {
				try {
					// The old value is the RawData object itself, and whether an event fires
					// depends on that type's equals.
					oldValue = (RawData) propertyMethod.invoke(bean);
				} catch(InvocationTargetException ignore) {
				} catch(IllegalAccessException ex) {
					throw new RuntimeException(ex);
				}
			}
		}
		assignRawData(info, rawData);
		if(null != descriptor) {
			// Reports newValue, which the setter sets to the same RawData it stores.
			bean.support().firePropertyChange(descriptor.getName(), oldValue, newValue);
		}
	}

	private static final void assignSerial(TestInfo info, String serial) {
		info.serial = serial;
	}

	private static final void setSerialAndNotify(TestInfo info, String serial, BeanEventAspect aspect, BoundBean bean, String newValue, AroundClosure closure, JoinPoint.StaticPart joinPoint) {
		String oldValue = null;
		PropertyDescriptor descriptor = aspect.findProperty((MethodSignature) joinPoint.getSignature());
		if(descriptor != null) {
			Method propertyMethod = descriptor.getReadMethod();
			if(propertyMethod != null) {
				try {
					// Strings compare by content, so setting an equal serial held in a different
					// String object fires no event.
					oldValue = (String) propertyMethod.invoke(bean);
				} catch(InvocationTargetException ignore) {
				} catch(IllegalAccessException ex) {
					throw new RuntimeException(ex);
				}
			}
		}
		assignSerial(info, serial);
		if(null != descriptor) {
			bean.support().firePropertyChange(descriptor.getName(), oldValue, serial);
		}
	}

	private static final void assignTester(TestInfo info, String tester) {
		info.tester = tester;
	}

	private static final void setTesterAndNotify(TestInfo info, String tester, BeanEventAspect aspect, BoundBean bean, String newValue, AroundClosure closure, JoinPoint.StaticPart joinPoint) {
		String oldValue = null;
		PropertyDescriptor descriptor = aspect.findProperty((MethodSignature) joinPoint.getSignature());
		if(descriptor != null) {
			Method propertyMethod = descriptor.getReadMethod();
			if(propertyMethod != null) {
				try {
					// If the getter throws, oldValue stays null, and the event reports null as the
					// previous tester.
					oldValue = (String) propertyMethod.invoke(bean);
				} catch(InvocationTargetException ignore) {
				} catch(IllegalAccessException ex) {
					throw new RuntimeException(ex);
				}
			}
		}
		assignTester(info, tester);
		if(null != descriptor) {
			bean.support().firePropertyChange(descriptor.getName(), oldValue, tester);
		}
	}

	private static final void assignVersion(TestInfo info, String version) {
		info.version = version;
	}

	private static final void setVersionAndNotify(TestInfo info, String version, BeanEventAspect aspect, BoundBean bean, String newValue, AroundClosure closure, JoinPoint.StaticPart joinPoint) {
		String oldValue = null;
		PropertyDescriptor descriptor = aspect.findProperty((MethodSignature) joinPoint.getSignature());
		if(descriptor != null) {
			Method propertyMethod = descriptor.getReadMethod();
			if(propertyMethod != null) {
				try {
					// A null version over a null version still fires, because the equality check
					// only skips the event when both values are non-null.
					oldValue = (String) propertyMethod.invoke(bean);
				} catch(InvocationTargetException ignore) {
				} catch(IllegalAccessException ex) {
					throw new RuntimeException(ex);
				}
			}
		}
		assignVersion(info, version);
		if(null != descriptor) {
			bean.support().firePropertyChange(descriptor.getName(), oldValue, version);
		}
	}

	private static final void assignVisual(TestInfo info, boolean visual) {
		info.visual = visual;
	}

	private static final void setVisualAndNotify(TestInfo info, boolean visual, BeanEventAspect aspect, BoundBean bean, Object newValue, AroundClosure closure, JoinPoint.StaticPart joinPoint) {
		Boolean oldValue = null;
		PropertyDescriptor descriptor = aspect.findProperty((MethodSignature) joinPoint.getSignature());
		if(descriptor != null) {
			Method propertyMethod = descriptor.getReadMethod();
			if(propertyMethod != null) {
				try {
					// isVisual is found as the read method for a boolean property, and reflection
					// boxes its result into a Boolean.
					oldValue = (Boolean) propertyMethod.invoke(bean);
				} catch(InvocationTargetException ignore) {
				} catch(IllegalAccessException ex) {
					throw new RuntimeException(ex);
				}
			}
		}
		// Unboxes the same Boolean the setter built, so the field and the event agree.
		assignVisual(info, Conversions.booleanValue(newValue));
		if(null != descriptor) {
			bean.support().firePropertyChange(descriptor.getName(), oldValue, newValue);
		}
	}

	private static final void assignWeight(TestInfo info, double weight) {
		info.weight = weight;
	}

	private static final void setWeightAndNotify(TestInfo info, double weight, BeanEventAspect aspect, BoundBean bean, Object newValue, AroundClosure closure, JoinPoint.StaticPart joinPoint) {
		Double oldValue = null;
		PropertyDescriptor descriptor = aspect.findProperty((MethodSignature) joinPoint.getSignature());
		if(descriptor != null) {
			Method propertyMethod = descriptor.getReadMethod();
			if(propertyMethod != null) {
				try {
					// Reflection boxes getWeight's double into a Double, so the old and new values
					// compare with Double.equals.
					oldValue = (Double) propertyMethod.invoke(bean);
				} catch(InvocationTargetException ignore) {
				} catch(IllegalAccessException ex) {
					throw new RuntimeException(ex);
				}
			}
		}
		// Unboxes the setter's Double, so the stored weight matches what listeners are told.
		assignWeight(info, Conversions.doubleValue(newValue));
		if(null != descriptor) {
			// Same rule as for height: a change from -0.0 to 0.0 counts as a change, but NaN over
			// NaN does not.
			bean.support().firePropertyChange(descriptor.getName(), oldValue, newValue);
		}
	}
}
