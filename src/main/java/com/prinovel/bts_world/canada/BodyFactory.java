/*
 * The named body shapes of one map, read from maps/map<M>/afb.xml, and the factory that turns a
 * name into a Box2D body. The file holds one body element per name, each with polygon and circle
 * fixtures in pixels relative to the body origin:
 *   <bodies>
 *     <body name="r1002s3">
 *       <polygon points="0,0 64,0 64,64 0,64" density="1" friction="0.5" restitution="0.2" sensor="false"/>
 *       <circle x="32" y="32" r="32" density="1"/>
 *     </body>
 *   </bodies>
 * A polygon is convex with 3 to 8 points; a missing attribute keeps Box2D's FixtureDef default.
 * createBody scales the pixels by the two scale arguments and returns a static body at the world
 * origin, which the callers then type, place and filter. release drops the table.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;

public class BodyFactory {

    // One fixture of a named body: a polygon's x,y pairs or a circle's x, y and radius
    private static class FixtureSpec {
        boolean circle;
        float[] values;
        final FixtureDef def = new FixtureDef();
    }

    private ObjectMap<String, Array<FixtureSpec>> shapes = new ObjectMap<>();

    public BodyFactory(String path) {
        XmlReader.Element root = new XmlReader().parse(Gdx.files.internal(path));
        for (XmlReader.Element body : root.getChildrenByName("body")) {
            Array<FixtureSpec> fixtures = new Array<>();
            for (int i = 0; i < body.getChildCount(); i++) {
                XmlReader.Element element = body.getChild(i);
                FixtureSpec spec = new FixtureSpec();
                if (element.getName().equals("polygon")) {
                    String[] points = element.getAttribute("points").trim().split("\\s+");
                    spec.values = new float[points.length * 2];
                    for (int p = 0; p < points.length; p++) {
                        String[] xy = points[p].split(",");
                        spec.values[p * 2] = Float.parseFloat(xy[0]);
                        spec.values[p * 2 + 1] = Float.parseFloat(xy[1]);
                    }
                } else if (element.getName().equals("circle")) {
                    spec.circle = true;
                    spec.values = new float[]{element.getFloatAttribute("x", 0.0F), element.getFloatAttribute("y", 0.0F),
                            element.getFloatAttribute("r")};
                } else {
                    continue;
                }
                spec.def.density = element.getFloatAttribute("density", spec.def.density);
                spec.def.friction = element.getFloatAttribute("friction", spec.def.friction);
                spec.def.restitution = element.getFloatAttribute("restitution", spec.def.restitution);
                spec.def.isSensor = element.getBooleanAttribute("sensor", false);
                fixtures.add(spec);
            }
            shapes.put(body.getAttribute("name"), fixtures);
        }
    }

    public Body createBody(String name, com.badlogic.gdx.physics.box2d.World world, float scaleX, float scaleY) {
        Array<FixtureSpec> fixtures = shapes.get(name);
        if (fixtures == null) {
            throw new IllegalArgumentException("No body named " + name + " in afb.xml");
        }
        Body body = world.createBody(new BodyDef());
        for (FixtureSpec spec : fixtures) {
            Shape shape;
            if (spec.circle) {
                CircleShape circle = new CircleShape();
                circle.setPosition(circle.getPosition().set(spec.values[0] * scaleX, spec.values[1] * scaleY));
                circle.setRadius(spec.values[2] * scaleX);
                shape = circle;
            } else {
                float[] vertices = new float[spec.values.length];
                for (int i = 0; i < vertices.length; i += 2) {
                    vertices[i] = spec.values[i] * scaleX;
                    vertices[i + 1] = spec.values[i + 1] * scaleY;
                }
                PolygonShape polygon = new PolygonShape();
                polygon.set(vertices);
                shape = polygon;
            }
            spec.def.shape = shape;
            body.createFixture(spec.def);
            spec.def.shape = null;
            shape.dispose();
        }
        return body;
    }

    public void release() {
        shapes.clear();
    }
}
