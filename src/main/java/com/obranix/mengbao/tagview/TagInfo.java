package com.obranix.mengbao.tagview;

/**
 * 图片上一个标签的数据：序号、名称、朝向、类型和位置。
 */
public class TagInfo {

	public enum Direction {
		Left, Right
	}

	public enum Type {
		Location, People, Point
	}

	public long index;
	public String name;
	public Direction direction = Direction.Left;
	public Type type = Type.Point;
	public double posX;
	public double posY;
	public int topMargin;
}
