/*
 * Keeps a sliding window of customers around the current one. listPre holds those behind it and
 * listNext those ahead, each with the nearest at index 0. getNext and getPre move the window one
 * step: current shifts into the opposite list, which is then trimmed from its far end back to
 * maxSize. Callers fill the window with addNext or addPre and use getLastNext or getLastPre to
 * find the far edge to extend from.
 */
package com.cc.line.vo;

import java.util.ArrayList;
import java.util.List;

public class CustManage {
	private List<CustomerInfo> listNext=new ArrayList<CustomerInfo>();
	private List<CustomerInfo> listPre=new ArrayList<CustomerInfo>();
	private CustomerInfo current=null;
	/**
	 * Caps each list, both when adding and in the trim after each step.
	 */
	private int maxSize=5;//上下控制抽取数量
	
	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}
	
	public boolean isNextFull(){
		return listNext.size()>=maxSize;
	}
	public boolean isPreFull(){
		return listPre.size()>=maxSize;
	}
	
	public CustomerInfo getLastNext(){
		// Falls back to current when listNext is empty, so the caller still has an edge to
		// continue from; this is null only when current is also null.
		return listNext.size()>0?listNext.get(listNext.size()-1):current;
	}
	/**
	 * Requires current to be set; it lists only the selfLoaction value of each customer.
	 */
	public String getMsg(){
		String nextMsg="",preMsg="";
		for(int i=0;i<listNext.size();i++){
			CustomerInfo tp=listNext.get(i);
			nextMsg+=tp.getselfLoaction()+"____";
		}
		for(int i=0;i<listPre.size();i++){
			CustomerInfo tp=listPre.get(i);
			preMsg+=tp.getselfLoaction()+"____";
		}
		return current.getselfLoaction()+"___Pre___"+listPre.size()+"__"+preMsg+"_____next_____"+listNext.size()+"___"+nextMsg;
	}
	
	public CustomerInfo getLastPre(){
		return listPre.size()>0?listPre.get(listPre.size()-1):current;
	}
	
	public void setCurrent(CustomerInfo current) {
		this.current = current;
	}

	public CustomerInfo getCurrent() {
		return this.current;
	}
	
	public void addNext(CustomerInfo customer){
		if(maxSize<=0){
			listNext.add(customer);
		}else{
			// Once the list is full, or when the customer is null, the add is dropped without
			// notice.
			if(!isNextFull() && customer!=null){
				listNext.add(customer);
			}
		}
		
	}
	
	/**
	 * Example with maxSize 2: pre [B,A], current C, next [D]. getNext gives pre [C,B] with A
	 * trimmed, current D and next []. With listNext empty, it returns null and changes nothing.
	 */
	public CustomerInfo getNext(){
		if(listNext.size()>0){
			CustomerInfo temp=listNext.get(0);
			if(current!=null){
				listPre.add(0,current);
			}
			current=temp;
			listNext.remove(0);
			removePreLast();
			return current;
		}else{
			return null;
		}
	}
	
	public void addPre(CustomerInfo customer){
		if(maxSize<=0){
			listPre.add(customer);
		}else{
			if(!isPreFull() && customer!=null){
				listPre.add(customer);
			}
		}
	}
	public CustomerInfo getPre(){
		if(listPre.size()>0){
			CustomerInfo temp=listPre.get(0);
			if(current!=null){
				listNext.add(0,current);
			}
			current=temp;
			listPre.remove(0);
			removeNextLast();
			return current;
		}else{
			return null;
		}
	}
	
	//清除超出上限的末尾元素
	private void removePreLast(){
		while(listPre.size()>maxSize){
			listPre.remove(listPre.size()-1);
		}
	}
	//清除超出上限的末尾元素
	private void removeNextLast(){
		while(listNext.size()>maxSize){
			listNext.remove(listNext.size()-1);
		}
	}
	
	/**
	 * Keeps maxSize as it is.
	 */
	public void cleanAll(){
		listNext=new ArrayList<CustomerInfo>();
		listPre=new ArrayList<CustomerInfo>();
		current=null;
	}
	
}
