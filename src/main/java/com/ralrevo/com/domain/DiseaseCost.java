/*
 * Gson fills these public fields by matching their names to the reply's JSON keys. Only the two
 * range types are Serializable, so only they can travel in an Intent, as ProceduresCost does with
 * them.
 */
package com.ralrevo.com.domain;

import java.io.Serializable;
import java.util.List;

/**
 * queryDiseaseCost 的返回：费用（元）和住院天数的区间，以及每个区间所占比例（0..1）。
 */
public class DiseaseCost {
	public RetDat retDat;

	public static class RetDat {
		public List<CostRange> hosplzCostRange;
		public List<DayRange> hosplzDayRange;
	}

	public static class CostRange implements Serializable {
		public int costLow;
		public int costUp;
		public double costPc;
	}

	public static class DayRange implements Serializable {
		public int dayLow;
		public int dayUp;
		public double dayPc;
	}
}
