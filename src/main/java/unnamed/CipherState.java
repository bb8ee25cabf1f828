/*
 * A package-private holder of mutable int fields with no methods or checks: each field starts at 0
 * and is read and written directly by code in this package. Passing an instance shares all of its
 * fields, and nothing here copies them or guards against use from several threads.
 */
package unnamed;

// The words that BitsliceTransform and StatePermutation read and write.
class CipherState
{
    int A, B, D, E, F, G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V, W, Y, Z, a, aA, aB, aC, aD, aE, aF,
        aH, aI, aJ, aK, aL, aM, aN, aO, aP, aQ, aR, aS, aT, aU, aV, aW, aX, aY, aZ, aa, ab, ac, ad, ae, af,
        ag, ah, ai, aj, ak, al, am, an, ao, ap, aq, ar, as, at, au, av, aw, ax, ay, az, b, bA, bB, bC, bD,
        bE, bG, bH, bI, bJ, bK, bL, bM, bN, bO, bP, bQ, bR, bS, bT, bU, bV, bW, bX, bY, bZ, ba, bb, bc, bd,
        be, bf, bg, bh, bi, bj, bk, bl, bm, bn, bo, bp, bq, br, bs, bu, bv, bw, bx, by, bz, c, cA, cB, cC,
        cD, cE, cF, cG, ca, cb, cc, cd, ce, cf, cg, ch, ci, cj, ck, cl, cm, cn, co, cp, cq, cr, cs, ct, cu,
        cv, cw, cx, cy, cz, d, e, g, h, i, j, k, l, m, n, o, p, q, r, s, t, v, w, x, y, z;

    /**
     * These lane fields are reached only by name, and Java int arithmetic on them wraps silently
     * on overflow.
     */
    int lane0, lane1, lane2, lane3, lane4, lane5, lane6, lane7, lane8, lane9, lane10, lane11, lane12,
        lane13, lane14, lane15, lane16, lane17, lane18, lane19, lane20, lane22, lane23, lane25, lane26,
        lane27, lane28, lane29, lane30, lane31, lane32, lane33, lane34, lane35, lane36, lane37, lane38,
        lane39, lane40, lane41, lane43, lane45, lane46, lane47, lane48, lane49, lane50, lane51, lane52,
        lane53, lane54, lane55, lane56, lane57, lane58, lane59, lane60, lane61, lane62, lane63, lane64,
        lane65, lane66, lane67, lane68, lane69, lane70, lane71, lane72, lane73, lane74, lane75, lane76,
        lane77, lane78, lane79, lane80, lane81, lane82, lane85, lane86, lane87, lane88, lane89, lane91,
        lane92, lane93, lane94, lane95, lane96, lane97, lane98, lane99, lane100, lane101, lane102, lane103,
        lane104, lane105, lane106, lane107, lane108, lane110, lane111, lane112, lane113, lane114, lane115,
        lane116, lane118, lane119, lane120, lane121, lane122, lane123, lane124, lane125, lane126, lane127,
        lane128, lane129, lane130, lane131, lane132, lane133, lane134, lane135, lane136, lane137, lane138,
        lane139, lane140, lane141, lane142, lane143, lane144, lane145, lane146, lane147, lane149, lane150,
        lane151, lane152, lane153, lane154, lane155, lane157, lane158, lane159, lane160, lane161, lane162,
        lane163, lane164;
}
