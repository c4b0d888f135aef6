/*
 * Builds one anchor-based element whose single anchor v0 is placed either by a fixed offset t0, a
 * reverse offset u0, or a fraction s0, with -1 meaning unset for each. The orientation w0 (0 or 1)
 * chooses which inherited anchor becomes v0 and which pair of the parent's anchors b works
 * against. N records a value directly on v0 and sets x0, which y and z report and which lets b
 * take a shortcut once. M writes the resolved position of v0 back into b0 or c0 according to w0.
 */
package p;

public final class f_2 extends d_2 {
    public c_2 v0;
    public int t0;
    public int u0;
    public float s0;
    public boolean x0;
    public int w0;

    public f_2() {
        // All three placement modes start unset; b checks them in the order t0, u0, s0.
        this.s0 = -1.0F;
        this.t0 = -1;
        this.u0 = -1;
        this.v0 = this.L;
        this.w0 = 0;
        this.T.clear();
        this.T.add(this.v0);

        // Every slot in S is pointed at the same anchor, so any lookup through S yields v0.
        c_2[] anchors = this.S;
        int length = anchors.length;

        for (int i = 0; i < length; ++i) {
            anchors[i] = this.v0;
        }
    }

    @Override
    public final void b(n.d_2 system, boolean optimize) {
        d_2 parent = (e) this.W;
        if (parent == null) {
            return;
        }

        n.i_2 anchorVariable;
        n.i_2 endVariable;
        c_2 left = parent.g(c_2.a_2.LEFT);
        c_2 right = parent.g(c_2.a_2.RIGHT);
        boolean boundedByParent;

        d_2 next = this.W;
        if (next != null && next.V[0] == 2) {
            boundedByParent = true;
        } else {
            boundedByParent = false;
        }

        // Orientation 0 swaps the LEFT/RIGHT pair for TOP/BOTTOM and re-reads the flag from V[1]
        // instead of V[0].
        if (this.w0 == 0) {
            left = parent.g(c_2.a_2.TOP);
            right = parent.g(c_2.a_2.BOTTOM);
            next = this.W;
            if (next != null && next.V[1] == 2) {
                boundedByParent = true;
            } else {
                boundedByParent = false;
            }
        }

        if (this.x0) {
            c_2 anchor = this.v0;
            // The anchor already holds a fixed value: use it directly.
            if (anchor.c) {
                anchorVariable = system.k(anchor);
                system.d(anchorVariable, this.v0.c());
                if (this.t0 != -1) {
                    if (boundedByParent) {
                        system.f(system.k(right), anchorVariable, 0, 5);
                    }
                } else if (this.u0 != -1 && boundedByParent) {
                    endVariable = system.k(right);
                    system.f(anchorVariable, system.k(left), 0, 5);
                    system.f(endVariable, anchorVariable, 0, 5);
                }

                // x0 is cleared only on this path, so a value from N is consumed by a single call
                // when the anchor check passes; otherwise the normal modes below run and x0 stays
                // set.
                this.x0 = false;
                return;
            }
        }

        // Only the first set mode applies: with t0 = 10 and u0 = 20, only t0 is used.
        if (this.t0 != -1) {
            anchorVariable = system.k(this.v0);
            system.e(anchorVariable, system.k(left), this.t0, 8);
            if (boundedByParent) {
                system.f(system.k(right), anchorVariable, 0, 5);
            }
        } else if (this.u0 != -1) {
            anchorVariable = system.k(this.v0);
            endVariable = system.k(right);
            // The offset is negated and paired with the end anchor, so u0 = 16 passes -16 measured
            // from right.
            system.e(anchorVariable, endVariable, -this.u0, 8);
            if (boundedByParent) {
                system.f(anchorVariable, system.k(left), 0, 5);
                system.f(endVariable, anchorVariable, 0, 5);
            }
        } else if (this.s0 != -1.0F) {
            anchorVariable = system.k(this.v0);
            endVariable = system.k(right);
            float percent = this.s0;
            n.b_2 row = system.l();
            // The row gets coefficient -1 on v0's variable and s0 on the end variable; with s0 =
            // 0.25 the terms are -1 and 0.25.
            row.d.d(anchorVariable, -1.0F);
            row.d.d(endVariable, percent);
            system.c(row);
        }
    }

    @Override
    public final c_2 g(c_2.a_2 type) {
        c_2 anchor;
        // Ordinals 1 and 3 resolve to v0 only when w0 is 1, ordinals 2 and 4 only when w0 is 0;
        // every other type returns null.
        switch (type.ordinal()) {
            case 1:
            case 3:
                if (this.w0 == 1) {
                    anchor = this.v0;
                } else {
                    anchor = null;
                }

                return anchor;
            case 2:
            case 4:
                if (this.w0 == 0) {
                    anchor = this.v0;
                } else {
                    anchor = null;
                }

                return anchor;
            default:
                return null;
        }
    }

    @Override
    public final boolean y() {
        return this.x0;
    }

    @Override
    public final boolean c() {
        return true;
    }

    @Override
    public final boolean z() {
        return this.x0;
    }

    public final void N(int value) {
        this.v0.i(value);
        this.x0 = true;
    }

    public final void O(int orientation) {
        // Unchanged orientation returns early, leaving T and S as they are.
        if (this.w0 == orientation) {
            return;
        }

        this.w0 = orientation;
        this.T.clear();
        // Any value other than 1 selects L, the same anchor the constructor uses for w0 = 0.
        if (this.w0 == 1) {
            this.v0 = this.K;
        } else {
            this.v0 = this.L;
        }

        this.T.add(this.v0);
        c_2[] anchors = this.S;
        int length = anchors.length;

        for (int i = 0; i < length; ++i) {
            anchors[i] = this.v0;
        }
    }

    @Override
    public final void M(n.d_2 system, boolean optimize) {
        if (this.W == null) {
            return;
        }

        c_2 anchor = this.v0;
        int position = n.d_2.n(anchor);
        // The resolved position goes into b0 for w0 = 1 and into c0 otherwise, with the other
        // coordinate zeroed.
        if (this.w0 == 1) {
            this.b0 = position;
            this.c0 = 0;
            this.H(this.W.i());
            this.K(0);
        } else {
            this.b0 = 0;
            this.c0 = position;
            this.K(this.W.o());
            this.H(0);
        }
    }
}
