/*
 * Clips one Box2D fixture's outline by another's in Sutherland–Hodgman style: both outlines become
 * world-space vertex lists, then the subject list is cut by each directed clip edge in turn,
 * keeping the points to its left. Circles are replaced by their bounding squares. Every vertex
 * made here comes from a shared pool and is tracked in the primary or secondary list chosen by the
 * caller's flag, so results stay valid only until the matching free method runs.
 */
package com.prinovel.bts_world.canada.bridge;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

public class PolygonClipper {
    protected final Pool<PooledVector> vectorPool = new Pool<PooledVector>() {
        @Override
        protected PooledVector newObject() {
            return new PooledVector();
        }
    };
    /**
     * Tracking lists for the two release groups; the numbers are initial capacities only.
     */
    protected Array<PooledVector> primaryVectors = new Array(200);
    protected Array<PooledVector> secondaryVectors = new Array(100);

    // 用圆形外接正方形的四个顶点填充临时多边形
    private PolygonShape toBoxShape(Fixture fixture, PolygonShape shape, Vector2[] corners) {
        // E.g. centre (2,3) and radius 1 give corners (1,4), (3,4), (1,2), (3,2).
        Vector2 position = fixture.getBody().getLocalCenter();
        float x = position.x;
        float y = position.y;
        float radius = fixture.getShape().getRadius();
        corners[0].set(x - radius, y + radius);
        corners[1].set(x + radius, y + radius);
        corners[2].set(x - radius, y - radius);
        corners[3].set(x + radius, y - radius);
        shape.set(corners);
        return shape;
    }

    /**
     * 用 clip 的各条边依次裁剪 subject 多边形，结果保存在 subjectVertices 中。
     * 圆形以其外接正方形代替。
     * @return 裁剪结果非空时返回 true
     */
    public boolean clipPolygons(Fixture subject, Fixture clip, Array<Vector2> subjectVertices, Array<Vector2> clipVertices, PolygonShape tempShape, Vector2[] boxVertices, Vector2 subjectPoint, Vector2 clipPoint, Array<Vector2> inputVertices, boolean secondary) {
        // Any shape other than polygon or circle gives false, with nothing added to the lists.
        if ((subject.getShape().getType() != Shape.Type.Polygon &&
                subject.getShape().getType() != Shape.Type.Circle) ||
                (clip.getShape().getType() != Shape.Type.Polygon &&
                        clip.getShape().getType() != Shape.Type.Circle)) {
            return false;
        }
        PolygonShape subjectShape;
        if (subject.getShape().getType() == Shape.Type.Circle) {
            this.toBoxShape(subject, tempShape, boxVertices);
            subjectShape = tempShape;
        } else {
            subjectShape = (PolygonShape)subject.getShape();
        }
        int vertexCount = subjectShape.getVertexCount();
        Vector2 worldPoint = subjectPoint;
        for(int i = 0; i < vertexCount; ++i) {
            subjectShape.getVertex(i, worldPoint);
            // The getWorldPoint() result is copied into a pooled vector, so stored vertices are copies, not
            // the scratch vector.
            worldPoint = subject.getBody().getWorldPoint(worldPoint);
            //生成一个没使用的Vector2，并进行数据的设置，标注顶点的信息，后续用于进行相交的计算
            PooledVector blockVertex = this.obtainVector(secondary, worldPoint.x, worldPoint.y);
            subjectVertices.add(blockVertex);
        }
        // The subject's vertices are read first, as a circular clip reuses tempShape for its square.
        PolygonShape clipShape;
        if (clip.getShape().getType() == Shape.Type.Circle) {
            clipShape = this.toBoxShape(clip, tempShape, boxVertices);
        } else {
            clipShape = (PolygonShape)clip.getShape();
        }
        vertexCount = clipShape.getVertexCount();
        worldPoint = clipPoint;
        for(int i = 0; i < vertexCount; ++i) {
            clipShape.getVertex(i, worldPoint);
            worldPoint = clip.getBody().getWorldPoint(worldPoint);
            clipVertices.add(this.obtainVector(secondary, worldPoint.x, worldPoint.y));
        }
        // Edges run previous→current, starting with the closing edge; for clip
        // (0,0),(1,0),(1,1),(0,1) the first edge is (0,1)→(0,0).
        Vector2 edgeEnd = clipVertices.get(clipVertices.size - 1);
        vertexCount = clipVertices.size;
        Vector2 edgeStart = edgeEnd;
        // 相交主要计算
        for(int edge = 0; edge < vertexCount; edgeStart = edgeEnd) {
            edgeEnd = clipVertices.get(edge);
            // An empty list means an earlier edge cut everything away, so there is no overlap.
            if (subjectVertices.isEmpty()) {
                return false;
            }
            // The last pass's survivors become this pass's input, and subjectVertices is rebuilt
            // from them.
            inputVertices.clear();
            inputVertices.addAll(subjectVertices);
            subjectVertices.clear(); // 重新进行清理和处理
            // Starting previous at the last vertex puts the subject's closing edge into the test.
            Vector2 previous = inputVertices.get(inputVertices.size - 1);
            int inputCount = inputVertices.size;
            Vector2 current;
            for(int index = 0; index < inputCount; previous = current) {
                current = inputVertices.get(index);
                // Both inside keeps current; entering adds the crossing, then current; leaving
                // adds only the crossing; both outside adds nothing. Points exactly on the line
                // count as outside because isLeftOf is strict.
                if (this.isLeftOf(edgeStart, edgeEnd, current)) {
                    if (!this.isLeftOf(edgeStart, edgeEnd, previous)) {
                        // 取交点
                        subjectVertices.add(this.intersect(edgeStart, edgeEnd, previous, current, this.obtainVector(secondary, 0.0F, 0.0F)));
                    }

                    subjectVertices.add(current);
                } else if (this.isLeftOf(edgeStart, edgeEnd, previous)) {
                    subjectVertices.add(this.intersect(edgeStart, edgeEnd, previous, current, this.obtainVector(secondary, 0.0F, 0.0F)));
                }

                ++index;
            }

            ++edge;
        }

        return !subjectVertices.isEmpty();
    }

    /**
     * E.g. [(1,2),(3,4)] becomes [1,2,3,4]; an empty array gives a zero-length result.
     */
    public float[] toFloatArray(Array<Vector2> points) {
        float[] values = new float[points.size * 2];
        int index = 0;

        for(int offset = 0; index < points.size; offset += 2) {
            values[offset] = points.get(index).x;
            values[offset + 1] = points.get(index).y;
            ++index;
        }

        return values;
    }

    public PooledVector obtainVector(boolean secondary, float x, float y) {
        PooledVector vector = this.vectorPool.obtain();
        // Skips any pooled object still flagged inUse, since freeing resets the flag to false.
        while(vector.inUse) {
            vector = this.vectorPool.obtain();
        }

        vector.inUse = true;
        vector.set(x, y);
        // 记录下来，之后统一回收
        if (!secondary) {
            this.primaryVectors.add(vector);
        } else {
            this.secondaryVectors.add(vector);
        }
        return vector;
    }
    // 点 point 是否在有向线段 lineStart->lineEnd 的左侧（叉积大于 0）
    public boolean isLeftOf(Vector2 lineStart, Vector2 lineEnd, Vector2 point) {
        // For the line (0,0)→(1,0), point (0,1) gives 1 > 0, so true; (0,-1) gives -1 > 0, so
        // false; collinear points give false.
        return (lineEnd.x - lineStart.x) * (point.y - lineStart.y) > (point.x - lineStart.x) * (lineEnd.y - lineStart.y);
    }
    // 求直线 AB 与直线 CD 的交点，平行时返回 null
    public Vector2 intersect(Vector2 a, Vector2 b, Vector2 c, Vector2 d, Vector2 out) {
        float dx1 = a.x - b.x;
        float dy1 = a.y - b.y;
        float dx2 = c.x - d.x;
        float dy2 = c.y - d.y;
        float cross1 = a.x * b.y - a.y * b.x;
        float cross2 = c.x * d.y - c.y * d.x;
        // Both lines are treated as infinite. E.g. a=(0,0), b=(2,2), c=(0,2), d=(2,0) give
        // cross1=0, cross2=-4 and denominator=-8, so x = -8/-8 = 1 and y = -8/-8 = 1.
        float denominator = dx1 * dy2 - dy1 * dx2;
        if (denominator != 0.0F) {
            float inverse = 1.0F / denominator;
            return out.set((cross1 * dx2 - dx1 * cross2) * inverse, (cross1 * dy2 - dy1 * cross2) * inverse);
        } else {
            return null;
        }
    }
    // 顶点对象 的回收复用 inUse false
    public void freePrimaryVectors() {
        // Any vector from this list that a caller still holds becomes reusable, so clip results
        // must be consumed before this call.
        int size = this.primaryVectors.size;

        for(int i = 0; i < size; ++i) {
            this.vectorPool.free(this.primaryVectors.get(i));
        }

        this.primaryVectors.clear();
    }

    /**
     * Same release for vectors obtained with secondary set to true.
     */
    public void freeSecondaryVectors() {
        int size = this.secondaryVectors.size;

        for(int i = 0; i < size; ++i) {
            this.vectorPool.free(this.secondaryVectors.get(i));
        }

        this.secondaryVectors.clear();
    }
}
