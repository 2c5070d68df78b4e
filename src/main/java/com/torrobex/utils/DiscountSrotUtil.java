package com.torrobex.utils;

import com.torrobex.bean.T_youhui;

import java.util.Comparator;

public class DiscountSrotUtil implements Comparator<T_youhui> {

	@Override
	public int compare(T_youhui t1, T_youhui t2) {
		int res = 0;
		 
		// Returns 0 whenever the end dates or the amounts are equal. Otherwise t1 sorts after t2
		// only if it is both earlier and smaller; in every other case it sorts before.
		if(t1.getEdate().compareTo(t2.getEdate())!=0 && t1.getJine().compareTo(t2.getJine())!=0){
			if(t1.getEdate().compareTo(t2.getEdate())<=0 && t1.getJine().compareTo(t2.getJine())<=0  ) res=1;
			else res=-1;
		}
		return res;
	}

}
