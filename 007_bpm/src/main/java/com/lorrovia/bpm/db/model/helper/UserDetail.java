/*
 * Represents a user record: UserDetail carries account values (system, systemPassword, fullName,
 * email, locale, filterCategory), while its nested Key holds the lookup values id, firstName,
 * lastName and login. Each Key constructor sets only the fields its index set needs, links key and
 * detail both ways, and tags the key with one of six index-set constants. Key.equals compares only
 * the fields of the shared index set, while equalsPrimaryFields and UserDetail.equals ignore the
 * index set. Cloning from either side produces a new linked pair with all values copied.
 */
package com.lorrovia.bpm.db.model.helper;

public class UserDetail extends IDetail implements Cloneable {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/UserDetail.java,v 1.8.6.1 2006/12/19 18:50:58 devuser2 Exp $";
	
	public UserDetail() {
	}	
    /**
     * Value fields live on the detail rather than the key, so they take no part in Key.equals;
     * filterCategory is a Boolean and can be null.
     */
    public String system;
    public String systemPassword;
    public String fullName;
    public String email;
    public String locale;
    public Boolean filterCategory;
    /**
     * Copies every value field, then, when a key is attached, builds a new Key with the same
     * lookup values and index set that points at the copy. String and Boolean references are
     * shared, and since both types are immutable the two objects cannot change each other through
     * them.
     */
    public Object clone() {
        UserDetail ad = new UserDetail();
        ad.system = system;
        ad.systemPassword = systemPassword;
        ad.fullName = fullName;
        ad.email = email;
        ad.locale = locale;
        ad.filterCategory = filterCategory;

        if (key != null) {
            Key k = new Key();
            k.id = getKey().id;
            k.firstName = getKey().firstName;
            k.lastName = getKey().lastName;
            k.login = getKey().login;
            k.indexSet = getKey().indexSet;
            k.detail = ad;
            ad.key = k;
        }

        return ad;
    }

    public Key getKey() {
        return (Key) key;
    }

    /**
     * Compares all lookup and value fields, including systemPassword, regardless of index set;
     * both details need a non-null key since getKey() is read on each side.
     */
    public boolean equals(Object o) {
        if (o == null || !(o instanceof UserDetail)) {
            return false;
        }
        UserDetail ad = (UserDetail) o;

        return fieldsEqual(getKey().id, ad.getKey().id)
            && fieldsEqual(system, ad.system)
            && fieldsEqual(systemPassword, ad.systemPassword)
            && fieldsEqual(getKey().firstName, ad.getKey().firstName)
            && fieldsEqual(getKey().lastName, ad.getKey().lastName)
            && fieldsEqual(fullName, ad.fullName)
            && fieldsEqual(email, ad.email)
            && fieldsEqual(locale, ad.locale)
            && fieldsEqual(filterCategory, ad.filterCategory)
            && fieldsEqual(getKey().login, ad.getKey().login);
    }

    public static   class Key extends IKey implements Cloneable {

        public static  final IndexSet1 INDEX_SET_1 = new IndexSet1();
        public static  final IndexSet2 INDEX_SET_2 = new IndexSet2();
        public static  final IndexSet3 INDEX_SET_3 = new IndexSet3();
        public static  final IndexSet4 INDEX_SET_4 = new IndexSet4();
        public static  final IndexSet5 INDEX_SET_5 = new IndexSet5();
        /**
         * Six shared index-set constants, one per constructor; equals uses them to decide which
         * fields matter.
         */
        public static  final IndexSet6 INDEX_SET_6 = new IndexSet6();

        public String  id;              
        public String  firstName;           
        public String  lastName;            
        public String  login;
        /**
         * Set by the constructors and copied by clone; lookup fields not used by a key's index set
         * stay null.
         */
        Object indexSet;

        /**
         * Index set 1 looks a user up by id alone, leaving firstName, lastName and login null. A
         * null detail is replaced by a new empty UserDetail, and the detail's key is pointed at
         * this key.
         */
        public Key(String id,
                   UserDetail detail) {
            this.id = id;   
            this.detail = detail == null ? new UserDetail() : detail;
            this.detail.key = this;
            indexSet = INDEX_SET_1;
        }

        /**
         * The IndexSet2, IndexSet3 and IndexSet6 parameters tell apart overloads that each take a
         * single String; without them the first-name, last-name and login constructors would have
         * the same signature and could not coexist.
         */
        public Key(String firstName,
                   IndexSet2 is, UserDetail detail) {
            this.firstName = firstName;         
            this.detail = detail == null ? new UserDetail() : detail;
            this.detail.key = this;
            indexSet = INDEX_SET_2;
        }

        public Key(String lastName,
                   IndexSet3 is, UserDetail detail) {
            this.lastName = lastName;           
            this.detail = detail == null ? new UserDetail() : detail;
            this.detail.key = this;
            indexSet = INDEX_SET_3;
        }

        /**
         * Index sets 4 and 5 take the same two names and store them the same way; only the
         * recorded constant differs, and the typed marker parameter is what lets both overloads
         * exist.
         */
        public Key(String firstName, String lastName,
                   IndexSet4 is, UserDetail detail) {
            this.firstName = firstName;
            this.lastName = lastName;
            this.detail = detail == null ? new UserDetail() : detail;
            this.detail.key = this;
            indexSet = INDEX_SET_4;
        }

        public Key(String firstName, String lastName,
                   IndexSet5 is, UserDetail detail) {
            this.firstName = firstName;
            this.lastName = lastName;
            this.detail = detail == null ? new UserDetail() : detail;
            this.detail.key = this;
            indexSet = INDEX_SET_5;
        }

        public Key(String login,
                   IndexSet6 is, UserDetail detail) {
            this.login = login;
            this.detail = detail == null ? new UserDetail() : detail;
            this.detail.key = this;
            indexSet = INDEX_SET_6;
        }
 
        // this constructor is for internal use...
        private Key() {
        }

        /**
         * Unlike the detail's own clone, this also copies the detail's value fields, so cloning
         * from the key side yields an equivalent pair whose new detail points at the new key.
         */
        public Object clone() {
            Key k = new Key();
            k.id = id;
            k.firstName = firstName;
            k.lastName = lastName;
            k.login = login;
            k.indexSet = indexSet;

            if (detail != null) {
                UserDetail ad = new UserDetail();
                ad.system = getDetail().system;
                ad.systemPassword = getDetail().systemPassword;
                ad.fullName = getDetail().fullName;
                ad.email = getDetail().email;
                ad.locale = getDetail().locale;
                ad.filterCategory = getDetail().filterCategory;

                k.detail = ad;
                ad.key = k;
            }

            return k;
        }

        public UserDetail getDetail() {
            return (UserDetail) detail;
        }

        public Object getIndexSet() {
            return indexSet;
        }

        /**
         * Only the fields of the shared index set are compared: two login-constructor keys for
         * login u1 are equal even if their other public fields were later set differently. Keys
         * with different index sets return false, for example an id key and a login key for the
         * same user.
         */
        public boolean equals(Object o) {
            if (o == null || !(o instanceof Key)) {
                return false;
            }
            Key k = (Key) o;
            if (indexSet.equals(INDEX_SET_1) 
                    && k.indexSet.equals(INDEX_SET_1)) {

                return IDetail.fieldsEqual(id, k.id);

            } else if (indexSet.equals(INDEX_SET_2) 
                    && k.indexSet.equals(INDEX_SET_2)) {

                return IDetail.fieldsEqual(firstName, k.firstName);

            } else if (indexSet.equals(INDEX_SET_3) 
                    && k.indexSet.equals(INDEX_SET_3)) {

                return IDetail.fieldsEqual(lastName, k.lastName);

            } else if (indexSet.equals(INDEX_SET_4) 
                    && k.indexSet.equals(INDEX_SET_4)) {

                // Sets 4 and 5 compare the same pair of names; they differ only in the constant,
                // so a set-4 key never equals a set-5 key here.
                return IDetail.fieldsEqual(firstName, k.firstName)
                    && IDetail.fieldsEqual(lastName, k.lastName);

            } else if (indexSet.equals(INDEX_SET_5) 
                    && k.indexSet.equals(INDEX_SET_5)) {

                return IDetail.fieldsEqual(firstName, k.firstName)
                    && IDetail.fieldsEqual(lastName, k.lastName);
            } else if (indexSet.equals(INDEX_SET_6) 
                    && k.indexSet.equals(INDEX_SET_6)) {

                return IDetail.fieldsEqual(login, k.login);
            }
            // Reached when the index sets differ or match none of the six constants.
            return false;
        }   

        /**
         * Matches on id alone and ignores the index set; keys from constructors other than the
         * first leave id null unless it is assigned later.
         */
        public boolean equalsPrimaryFields(IKey o) {
            if (o == null || !(o instanceof Key)) {
                return false;
            }
            Key k = (Key) o;
            return IDetail.fieldsEqual(id, k.id) ;
      }

        /**
         * The IndexSet classes only pass a name string to IndexSetBase; their instances are the
         * constants declared above.
         */
        public static  class IndexSet1 extends IndexSetBase {

            public IndexSet1() {
                super("WFRMSET1");
            }

        }

        public static  class IndexSet2 extends IndexSetBase {

            public IndexSet2() {
                super("WFRMSET2");
            }

        }

        public static  class IndexSet3 extends IndexSetBase {

            public IndexSet3() {
                super("WFRMSET3");
            }

        }

        public static  class IndexSet4 extends IndexSetBase {

            public IndexSet4() {
                super("WFRMSET4");
            }

        }

        public static  class IndexSet5 extends IndexSetBase {

            public IndexSet5() {
                super("WFRMPFSET5");
            }

        }
        

        public static  class IndexSet6 extends IndexSetBase {

            public IndexSet6() {
                super("WFRMSET6");
            }

        }

    }	

}
