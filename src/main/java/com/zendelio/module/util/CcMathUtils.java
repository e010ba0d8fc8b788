package com.zendelio.module.util;

import com.zendelio.module.data.obj.CcRawData;

public class CcMathUtils
{
    /**
     * 두점을 연결하는 직선과 x축 사이의 각도
     *
     * @param pivotX1 기준점 x 위치
     * @param pivotY1 기준점 y 위치
     * @param x2      두번째 점 x 위치
     * @param y2      두번째 점 y 위치
     * @return degree : -180 ~ 180 degree Value
     */
    public static float getDegree(float pivotX1, float pivotY1, float x2, float y2)
    {
        // atan2 takes dy first and returns -180 to 180. With screen y pointing down, a point
        // straight below the pivot gives 90.
        float rad = (float)Math.atan2(y2 - pivotY1, x2 - pivotX1);
        return (float)Math.toDegrees(rad);
    }

    /**
     * 특정 점 중심을 degree만큼 회전시킨 좌표값 산출
     * @param pivotX 기준점 x 위치
     * @param pivotY 기준점 y 위치
     * @param x 회전시킬 x 위치
     * @param y 회전시킬 y 위치
     * @param degree 회전 각도
     * @return 회전된 점 좌표
     */
    public static CcRawData.CcRawPoint getRotationTransformation(float pivotX, float pivotY, float x, float y, float degree)
    {
        float radian = (float)Math.toRadians(degree);
        float cRadian = (float)Math.cos(radian);
        float sRadian = (float)Math.sin(radian);

        // Standard rotation about the pivot. With y pointing down, positive degrees turn clockwise
        // on screen.
        float pointX = ((x - pivotX) * cRadian) - ((y - pivotY) * sRadian) + pivotX;
        float pointY = ((x - pivotX) * sRadian) + ((y - pivotY) * cRadian) + pivotY;

        // The int casts truncate toward zero, so 2.9 becomes 2 and -2.9 becomes -2.
        return new CcRawData.CcRawPoint((int)pointX, (int)pointY);
    }
}
