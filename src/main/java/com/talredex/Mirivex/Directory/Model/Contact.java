package com.talredex.Mirivex.Directory.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A person of the directory feed: names, photo, work and school fields, and lists of phones,
 * emails, addresses and children. The feed's display attribute ("lastname" or "firstname") is
 * kept for all contacts (setSortOrder) and decides how the full name reads and sorts.
 */
public class Contact implements Parcelable {

	private static String sortOrder = "firstname";
	private String firstName = "";
	private String lastName = "";
	private String middleName = "";
	private String nickName = "";
	private String imageURL = "";
	private String company = "";
	private String department = "";
	private String jobTitle = "";
	private String note = "";
	private String category = "";
	private String grade = "";
	private String classes = "";
	private String tags = "";
	private String spouse = "";
	private String college = "";
	private String website = "";
	private String region = "";
	private String primary_country = "";
	private String children = "";
	private String athleticcoaching = "";
	private String cocurricular = "";
	private String additionalinfo = "";
	private String holidayhours = "";
	private String oncallhours = "";
	private int orientation;
	private final ArrayList<Phone> phones = new ArrayList<Phone>();
	private final ArrayList<Email> emails = new ArrayList<Email>();
	private final ArrayList<Address> address = new ArrayList<Address>();
	private final ArrayList<Child> childs = new ArrayList<Child>();

	public Contact() {
	}

	/**
	 * @param order the DIRECTORY display attribute: "lastname" shows and sorts "Last, First"
	 */
	public static void setSortOrder(String order) {
		sortOrder = order;
	}

	public static String getSortOrder() {
		return sortOrder;
	}

	/**
	 * "Last, First" when the directory displays by last name, otherwise "First Middle Last".
	 */
	public String getFullName() {
		if ("lastname".equalsIgnoreCase(sortOrder) && lastName.length() > 0) {
			String rest = (firstName + (middleName.length() > 0 ? " " + middleName : "")).trim();
			return (rest.length() > 0 ? lastName + ", " + rest : lastName).trim();
		}
		StringBuilder name = new StringBuilder(firstName);
		if (middleName.length() > 0)
			name.append(' ').append(middleName);
		if (lastName.length() > 0)
			name.append(' ').append(lastName);
		return name.toString().trim();
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName == null ? "" : firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName == null ? "" : lastName;
	}

	public String getMiddleName() {
		return middleName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName == null ? "" : middleName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName == null ? "" : nickName;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL == null ? "" : imageURL;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company == null ? "" : company;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department == null ? "" : department;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle == null ? "" : jobTitle;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note == null ? "" : note;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category == null ? "" : category;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade == null ? "" : grade;
	}

	public String getClasses() {
		return classes;
	}

	public void setClasses(String classes) {
		this.classes = classes == null ? "" : classes;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags == null ? "" : tags;
	}

	public String getSpouse() {
		return spouse;
	}

	public void setSpouse(String spouse) {
		this.spouse = spouse == null ? "" : spouse;
	}

	public String getCollege() {
		return college;
	}

	public void setCollege(String college) {
		this.college = college == null ? "" : college;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website == null ? "" : website;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region == null ? "" : region;
	}

	public String getPrimary_country() {
		return primary_country;
	}

	public void setPrimary_country(String primary_country) {
		this.primary_country = primary_country == null ? "" : primary_country;
	}

	public String getChildren() {
		return children;
	}

	public void setChildren(String children) {
		this.children = children == null ? "" : children;
	}

	public String getAthleticcoaching() {
		return athleticcoaching;
	}

	public void setAthleticcoaching(String athleticcoaching) {
		this.athleticcoaching = athleticcoaching == null ? "" : athleticcoaching;
	}

	public String getCocurricular() {
		return cocurricular;
	}

	public void setCocurricular(String cocurricular) {
		this.cocurricular = cocurricular == null ? "" : cocurricular;
	}

	public String getAdditionalinfo() {
		return additionalinfo;
	}

	public void setAdditionalinfo(String additionalinfo) {
		this.additionalinfo = additionalinfo == null ? "" : additionalinfo;
	}

	public String getHolidayhours() {
		return holidayhours;
	}

	public void setHolidayhours(String holidayhours) {
		this.holidayhours = holidayhours == null ? "" : holidayhours;
	}

	public String getOncallhours() {
		return oncallhours;
	}

	public void setOncallhours(String oncallhours) {
		this.oncallhours = oncallhours == null ? "" : oncallhours;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public void addPhone(Phone phone) {
		phones.add(phone);
	}

	public List<Phone> getPhones() {
		return phones;
	}

	public void addEmail(Email email) {
		emails.add(email);
	}

	public List<Email> getEmails() {
		return emails;
	}

	public void addAddress(Address newAddress) {
		address.add(newAddress);
	}

	public List<Address> getAddress() {
		return address;
	}

	public void addChild(Child child) {
		childs.add(child);
	}

	public List<Child> getChilds() {
		return childs;
	}

	protected Contact(Parcel in) {
		firstName = in.readString();
		lastName = in.readString();
		middleName = in.readString();
		nickName = in.readString();
		imageURL = in.readString();
		company = in.readString();
		department = in.readString();
		jobTitle = in.readString();
		note = in.readString();
		category = in.readString();
		grade = in.readString();
		classes = in.readString();
		tags = in.readString();
		spouse = in.readString();
		college = in.readString();
		website = in.readString();
		region = in.readString();
		primary_country = in.readString();
		children = in.readString();
		athleticcoaching = in.readString();
		cocurricular = in.readString();
		additionalinfo = in.readString();
		holidayhours = in.readString();
		oncallhours = in.readString();
		orientation = in.readInt();
		in.readTypedList(phones, Phone.CREATOR);
		in.readTypedList(emails, Email.CREATOR);
		in.readTypedList(address, Address.CREATOR);
		in.readTypedList(childs, Child.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(firstName);
		dest.writeString(lastName);
		dest.writeString(middleName);
		dest.writeString(nickName);
		dest.writeString(imageURL);
		dest.writeString(company);
		dest.writeString(department);
		dest.writeString(jobTitle);
		dest.writeString(note);
		dest.writeString(category);
		dest.writeString(grade);
		dest.writeString(classes);
		dest.writeString(tags);
		dest.writeString(spouse);
		dest.writeString(college);
		dest.writeString(website);
		dest.writeString(region);
		dest.writeString(primary_country);
		dest.writeString(children);
		dest.writeString(athleticcoaching);
		dest.writeString(cocurricular);
		dest.writeString(additionalinfo);
		dest.writeString(holidayhours);
		dest.writeString(oncallhours);
		dest.writeInt(orientation);
		dest.writeTypedList(phones);
		dest.writeTypedList(emails);
		dest.writeTypedList(address);
		dest.writeTypedList(childs);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Contact> CREATOR = new Creator<Contact>() {
		@Override
		public Contact createFromParcel(Parcel in) {
			return new Contact(in);
		}

		@Override
		public Contact[] newArray(int size) {
			return new Contact[size];
		}
	};

	/**
	 * A phone number: as shown (displayNumber), as dialled (callNumber), extension and type.
	 */
	public static class Phone implements Parcelable {
		private String id = "";
		private String number = "";
		private String displayNumber = "";
		private String callNumber = "";
		private String ext = "";
		private String type = "";
		private boolean doNotDial;

		public Phone() {
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id == null ? "" : id;
		}

		public String getNumber() {
			return number;
		}

		public void setNumber(String number) {
			this.number = number == null ? "" : number;
		}

		public String getDisplayNumber() {
			return displayNumber;
		}

		public void setDisplayNumber(String displayNumber) {
			this.displayNumber = displayNumber == null ? "" : displayNumber;
		}

		public String getCallNumber() {
			return callNumber;
		}

		public void setCallNumber(String callNumber) {
			this.callNumber = callNumber == null ? "" : callNumber;
		}

		public String getExt() {
			return ext;
		}

		public void setExt(String ext) {
			this.ext = ext == null ? "" : ext;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type == null ? "" : type;
		}

		public boolean isDoNotDial() {
			return doNotDial;
		}

		public void setDoNotDial(boolean doNotDial) {
			this.doNotDial = doNotDial;
		}

		protected Phone(Parcel in) {
			id = in.readString();
			number = in.readString();
			displayNumber = in.readString();
			callNumber = in.readString();
			ext = in.readString();
			type = in.readString();
			doNotDial = in.readInt() == 1;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(id);
			dest.writeString(number);
			dest.writeString(displayNumber);
			dest.writeString(callNumber);
			dest.writeString(ext);
			dest.writeString(type);
			dest.writeInt(doNotDial ? 1 : 0);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public static final Creator<Phone> CREATOR = new Creator<Phone>() {
			@Override
			public Phone createFromParcel(Parcel in) {
				return new Phone(in);
			}

			@Override
			public Phone[] newArray(int size) {
				return new Phone[size];
			}
		};
	}

	/**
	 * An email address and its type.
	 */
	public static class Email implements Parcelable {
		private String id = "";
		private String emailAddress = "";
		private String type = "";

		public Email() {
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id == null ? "" : id;
		}

		public String getEmailAddress() {
			return emailAddress;
		}

		public void setEmailAddress(String emailAddress) {
			this.emailAddress = emailAddress == null ? "" : emailAddress;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type == null ? "" : type;
		}

		protected Email(Parcel in) {
			id = in.readString();
			emailAddress = in.readString();
			type = in.readString();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(id);
			dest.writeString(emailAddress);
			dest.writeString(type);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public static final Creator<Email> CREATOR = new Creator<Email>() {
			@Override
			public Email createFromParcel(Parcel in) {
				return new Email(in);
			}

			@Override
			public Email[] newArray(int size) {
				return new Email[size];
			}
		};
	}

	/**
	 * A postal address and its type.
	 */
	public static class Address implements Parcelable {
		private String id = "";
		private String street1 = "";
		private String street2 = "";
		private String city = "";
		private String state = "";
		private String zipCode = "";
		private String parentname = "";
		private String type = "";

		public Address() {
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id == null ? "" : id;
		}

		public String getStreet1() {
			return street1;
		}

		public void setStreet1(String street1) {
			this.street1 = street1 == null ? "" : street1;
		}

		public String getStreet2() {
			return street2;
		}

		public void setStreet2(String street2) {
			this.street2 = street2 == null ? "" : street2;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city == null ? "" : city;
		}

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state == null ? "" : state;
		}

		public String getZipCode() {
			return zipCode;
		}

		public void setZipCode(String zipCode) {
			this.zipCode = zipCode == null ? "" : zipCode;
		}

		public String getParentname() {
			return parentname;
		}

		public void setParentname(String parentname) {
			this.parentname = parentname == null ? "" : parentname;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type == null ? "" : type;
		}

		protected Address(Parcel in) {
			id = in.readString();
			street1 = in.readString();
			street2 = in.readString();
			city = in.readString();
			state = in.readString();
			zipCode = in.readString();
			parentname = in.readString();
			type = in.readString();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(id);
			dest.writeString(street1);
			dest.writeString(street2);
			dest.writeString(city);
			dest.writeString(state);
			dest.writeString(zipCode);
			dest.writeString(parentname);
			dest.writeString(type);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public static final Creator<Address> CREATOR = new Creator<Address>() {
			@Override
			public Address createFromParcel(Parcel in) {
				return new Address(in);
			}

			@Override
			public Address[] newArray(int size) {
				return new Address[size];
			}
		};
	}

	/**
	 * A child of a (parent) contact.
	 */
	public static class Child implements Parcelable {
		private String id = "";
		private String childname = "";
		private String childclass = "";
		private String childGrade = "";

		public Child() {
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id == null ? "" : id;
		}

		public String getChildname() {
			return childname;
		}

		public void setChildname(String childname) {
			this.childname = childname == null ? "" : childname;
		}

		public String getChildclass() {
			return childclass;
		}

		public void setChildclass(String childclass) {
			this.childclass = childclass == null ? "" : childclass;
		}

		public String getChildGrade() {
			return childGrade;
		}

		public void setChildGrade(String childGrade) {
			this.childGrade = childGrade == null ? "" : childGrade;
		}

		protected Child(Parcel in) {
			id = in.readString();
			childname = in.readString();
			childclass = in.readString();
			childGrade = in.readString();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(id);
			dest.writeString(childname);
			dest.writeString(childclass);
			dest.writeString(childGrade);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public static final Creator<Child> CREATOR = new Creator<Child>() {
			@Override
			public Child createFromParcel(Parcel in) {
				return new Child(in);
			}

			@Override
			public Child[] newArray(int size) {
				return new Child[size];
			}
		};
	}
}
