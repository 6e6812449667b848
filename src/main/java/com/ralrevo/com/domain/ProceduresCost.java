/*
 * Borrows DiseaseCost's Serializable range types, so only the JSON keys differ from a disease
 * reply and the whole tree fits in an Intent extra.
 */
package com.ralrevo.com.domain;

import java.io.Serializable;
import java.util.List;

/**
 * queryProceduresCost 的返回，区间与疾病费用相同。放在 Bundle 里传给结果页面，所以全部可序列化。
 */
public class ProceduresCost implements Serializable {
	public RetDat retDat;

	public static class RetDat implements Serializable {
		public List<DiseaseCost.CostRange> procdCostList;
		public List<DiseaseCost.DayRange> procdDayList;
	}
}
