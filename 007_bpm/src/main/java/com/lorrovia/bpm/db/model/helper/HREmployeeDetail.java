/*
 * Holds an employee's supervisor and supervisor code, keyed by a nested Key of product line,
 * company, employee and an optional levels count. Unlike the other details here it has no clone.
 * Its equals hands the key comparison to Key.equals, which also checks the index set.
 */
package com.lorrovia.bpm.db.model.helper;

public class HREmployeeDetail extends IDetail
{
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/HREmployeeDetail.java,v 1.5.6.1 2006/12/19 18:50:56 builder Exp $";


    public String supervisor;
    public String supervisorCode;

	public Key getKey()
	{
		return (Key) this.key;
	}

	/**
	 * this.key is dereferenced, so this detail must have a key. The other object's key is passed
	 * to Key.equals together with the supervisor fields.
	 */
	public boolean equals(Object o)
	{
		return (
				o!=null && o instanceof HREmployeeDetail &&
				this.key.equals(((HREmployeeDetail) o).key) &&
				fieldsEqual(this.supervisor, ((HREmployeeDetail) o).supervisor) &&
				fieldsEqual(this.supervisorCode, ((HREmployeeDetail) o).supervisorCode) );
	}


	public static class Key extends IKey
	{

		public String appProdLine;
		public String company;
		public String employee;
        public Integer levels;
		Object indexSet;

		/**
		 * levels stays null with this constructor. A null detail becomes a new HREmployeeDetail,
		 * and the detail's key is set to this.
		 */
		public Key(String appProdLine,String company, String employee,
				HREmployeeDetail detail)
		{
			this.appProdLine = appProdLine;
			this.company = company;
			this.employee = employee;
			this.detail  = (detail != null)?detail: new HREmployeeDetail();
			this.detail.key = this;
			this.indexSet = INDEX_SET_1;
		}

        public Key(String appProdLine,String company, String employee,
				Integer levels, HREmployeeDetail detail)
        {
			// Chaining runs the four-argument constructor first, so the detail link is in place
			// before levels is set.
			this(appProdLine,company,employee,detail);
            this.levels=levels;
            this.indexSet=INDEX_SET_1;
        }



		public  HREmployeeDetail getDetail()
		{
			return (HREmployeeDetail) this.detail;
		}

		public  Object getIndexSet()
		{
			return this.indexSet;
		}

		public boolean equals(Object o)
		{
			// levels is unset when built without it, so compare it null-safely
			return (
					o!=null && o instanceof Key &&
					this.indexSet.equals(((Key)o).indexSet) &&
                    this.appProdLine.equals(((Key)o).appProdLine) &&
                    this.company.equals(((Key)o).company) &&
                    this.employee.equals(((Key)o).employee) &&
                    IDetail.fieldsEqual(this.levels, ((Key)o).levels)
                    );

		}

		public static final IndexSet1 INDEX_SET_1 = new IndexSet1();

		static class IndexSet1 extends IndexSetBase
		{
			public IndexSet1()
			{
				super("EMPSET1");
			}
		}
	}
}
