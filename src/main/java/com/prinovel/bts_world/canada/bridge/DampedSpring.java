/*
 * One-dimensional spring state stepped by integrate, with an optional Box2D body kept for callers.
 * The stiffness and damping given to the constructor are only returned by getters; integrate uses
 * the factors passed to it instead.
 */
package com.prinovel.bts_world.canada.bridge;

import com.badlogic.gdx.physics.box2d.Body;

public class DampedSpring {
    private float position;
    private float velocity;
    private float target;
    private float stiffness;
    private float damping;
    private Body body;

    public DampedSpring(float stiffness, float damping, float target, float position, float velocity) {
        this.target = target;
        this.position = position;
        this.velocity = velocity;
        this.stiffness = stiffness;
        this.damping = damping;
    }

    public Body getBody() {
        return this.body;
    }

    public float getPosition() {
        return this.position;
    }

    public float getVelocity() {
        return this.velocity;
    }

    public float getTarget() {
        return this.target;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public void setPosition(float position) {
        this.position = position;
    }

    public void setVelocity(float velocity) {
        this.velocity = velocity;
    }

    public void setTarget(float target) {
        this.target = target;
    }

    public void integrate(float dampingFactor, float stiffnessFactor) {
        // Explicit Euler step with a time step of one: velocity gains stiffness times displacement
        // minus damping times velocity, then position moves by the new velocity. E.g. target 10,
        // position 0, velocity 0, damping 0.1 and stiffness 0.2 make both velocity and position 2.
        // Note that damping is the first argument.
        this.velocity += stiffnessFactor * (this.target - this.position) - this.velocity * dampingFactor;
        this.position += this.velocity;
    }

    public float getStiffness() {
        return this.stiffness;
    }

    public float getDamping() {
        return this.damping;
    }
}
