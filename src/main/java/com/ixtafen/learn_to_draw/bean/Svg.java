package com.ixtafen.learn_to_draw.bean;

import com.ixtafen.learn_to_draw.entity.Svg2;

/**
 * Holds one drawing entry parsed from the resource list and turns it into a database entity
 * through getSvg.
 */
public class Svg{
	private int num;
	private String res;
	private boolean free;
	
	public int getNum() {
		return num;
	}
	public String getRes() {
		return res;
	}
	public Svg2 getSvg() {
		Svg2 svg = new Svg2();
		// Each call builds a new Svg2. A free drawing becomes free=1 and unlocked=1; otherwise
		// both are 0, so only free drawings start unlocked.
		svg.setFree(free? 1 : 0);
		svg.setUnlocked(free? 1 : 0);
		svg.setNum(num);
		svg.setRes(res);
		return svg;
	}
	public boolean isFree() {
		return free;
	}
	public void setFree(boolean free) {
		this.free = free;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public void setRes(String res) {
		this.res = res;
	}
}
