/*
 * Gson fills these fields by matching their names to JSON keys and skips keys that have no field;
 * a list missing from the reply stays null.
 */
package com.ralrevo.com.domain;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * queryDiseaseOrProcedure 的返回：疾病或手术，疾病的诊疗方式及比例、并发症，手术的并发症。
 * 放在 Bundle 里传给查询页面，所以全部可序列化。
 */
public class TheraReg implements Serializable {
	public RetDat retDat;

	public static class RetDat implements Serializable {
		public List<Disease> disease;
		public List<Treatment> treatment;
		public List<Complication> complication;
		public List<Pcomplication> pcomplication;
	}

	public static class Disease implements Serializable {
		public String dsName;
		public String dsIcd;
		/**
		 * Same codes as DiseaseName.flag; the tests show that a flag of "2" opens no screen.
		 */
		public String flag;
	}

	public static class Treatment implements Serializable {
		public String tmIcd;
		public String tmName;
		/**
		 * Kept at full precision; the query screen shows 0.3456 as 35.00%.
		 */
		public BigDecimal tmPc;
	}

	public static class Complication implements Serializable {
		public String complId;
		public String complName;
	}

	public static class Pcomplication implements Serializable {
		public String pcomplId;
		public String pcomplName;
	}
}
